/*
 * Gives Robolectric tests a local HTTP server for the app's network calls and a way to wait for
 * replies that arrive on other threads. A test calls startYouTube first, then drives the UI and
 * waits with idleUntil.
 */
package com.velvinia.pothwariDaramay;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.Arrays;
import java.util.concurrent.Callable;

import youtubedata.SearchServer;

/**
 * Starts the YouTube Data API replacement on this machine and points the app's https requests at
 * it, path and query unchanged. The handler factory can be set once per JVM and each Robolectric
 * sandbox loads this class anew, so the mark and the port are kept in system properties.
 */
public final class LocalNetwork {
    private static final String PORT = "pothwariDaramay.test.port";

    private LocalNetwork() {
    }

    public static SearchServer startYouTube(SearchServer.Video... videos) throws IOException {
        SearchServer server = new SearchServer(Arrays.asList(videos));
        System.setProperty(PORT, String.valueOf(server.getPort()));
        if (System.getProperty(PORT + ".installed") == null) {
            System.setProperty(PORT + ".installed", "true");
            // Returning null for any other protocol leaves the default handlers in place for it.
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    // The port is read on every connection rather than captured once. A server
                    // started later by another test is therefore reached without installing the
                    // factory again.
                    return new URL("http://127.0.0.1:" + System.getProperty(PORT) + url.getFile()).openConnection();
                }
            });
        }
        return server;
    }

    /** Runs the main looper until the answer of a request on another thread has come. */
    public static void idleUntil(Callable<Boolean> done) throws Exception {
        // 1000 rounds with a 10 ms sleep each give the ten seconds in the message. The check runs
        // once more after the loop, so an answer that arrives in the last round still passes.
        for (int i = 0; i < 1000 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        if (!done.call()) {
            throw new AssertionError("no answer within 10 s");
        }
    }
}
