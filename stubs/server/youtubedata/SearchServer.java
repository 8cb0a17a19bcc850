// Working replacement of the YouTube Data API v3 search endpoint (a Google server that can't be
// had here), for the tests and runs on this machine: an HTTP server on 127.0.0.1 that searches
// the videos its caller starts it with. It holds no data of its own.
package youtubedata;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * GET /youtube/v3/search answers the videos whose title holds every word of q (case-insensitive),
 * maxResults of them from pageToken on, with nextPageToken while more remain. The page token is
 * the offset of the page's first video. A request it can't answer gets an HTTP error.
 */
public class SearchServer {
    private static final String PATH = "/youtube/v3/search";

    /** One video of the catalog. */
    public static class Video {
        final String id;
        final String title;
        final long publishedMillis;
        final String thumbnailUrl;

        public Video(String id, String title, long publishedMillis, String thumbnailUrl) {
            this.id = id;
            this.title = title;
            this.publishedMillis = publishedMillis;
            this.thumbnailUrl = thumbnailUrl;
        }
    }

    private final List<Video> videos;
    private final List<String> queries = Collections.synchronizedList(new ArrayList<String>());
    private final HttpServer server;

    public SearchServer(List<Video> videos) throws IOException {
        this.videos = new ArrayList<>(videos);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The query strings of the requests served so far, as they came. */
    public List<String> getQueries() {
        return queries;
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            String query = exchange.getRequestURI().getRawQuery();
            queries.add(query);
            if (!"GET".equals(exchange.getRequestMethod()) || !PATH.equals(exchange.getRequestURI().getPath())) {
                status = 404;
                body = "{\"error\":{\"code\":404}}";
            } else {
                body = search(parameters(query)).toString();
            }
        } catch (IllegalArgumentException | JSONException e) {
            status = 400;
            body = "{\"error\":{\"code\":400,\"message\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parameters(String query) {
        Map<String, String> parameters = new HashMap<>();
        if (query == null) {
            return parameters;
        }
        for (String pair : query.split("&")) {
            int equals = pair.indexOf('=');
            String name = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            parameters.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return parameters;
    }

    private JSONObject search(Map<String, String> parameters) throws JSONException {
        // Words match as plain substrings of the title, so "cat" also matches "concatenate", and
        // hits keep catalog order; the real endpoint ranks by relevance over more than the title,
        // and the key and part parameters it requires are never read here.
        String[] words = parameters.containsKey("q") ? parameters.get("q").trim().toLowerCase(Locale.ROOT).split("\\s+") : new String[0];
        List<Video> found = new ArrayList<>();
        for (Video video : videos) {
            String title = video.title.toLowerCase(Locale.ROOT);
            boolean all = true;
            for (String word : words) {
                all &= title.contains(word);
            }
            if (all) {
                found.add(video);
            }
        }
        int maxResults = number(parameters, "maxResults", 5, 0, 50);
        int from = number(parameters, "pageToken", 0, 0, found.size());
        int to = Math.min(from + maxResults, found.size());

        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        JSONArray items = new JSONArray();
        for (Video video : found.subList(from, to)) {
            items.put(new JSONObject()
                    .put("kind", "youtube#searchResult")
                    .put("id", new JSONObject().put("kind", "youtube#video").put("videoId", video.id))
                    .put("snippet", new JSONObject()
                            .put("publishedAt", iso.format(new Date(video.publishedMillis)))
                            .put("title", video.title)
                            .put("thumbnails", new JSONObject().put("default", new JSONObject().put("url", video.thumbnailUrl)))));
        }
        // Only kind, items and nextPageToken are sent, where the real response also carries fields
        // such as etag, pageInfo and prevPageToken, and each snippet holds more than publishedAt,
        // title and a default thumbnail.
        JSONObject response = new JSONObject().put("kind", "youtube#searchListResponse").put("items", items);
        if (to < found.size()) {
            response.put("nextPageToken", String.valueOf(to));
        }
        return response;
    }

    /** A whole-number parameter; absent or empty gives the default, anything outside min..max is refused. */
    private static int number(Map<String, String> parameters, String name, int absent, int min, int max) {
        String value = parameters.get(name);
        if (value == null || value.isEmpty()) {
            return absent;
        }
        int number = Integer.parseInt(value);
        if (number < min || number > max) {
            throw new IllegalArgumentException(name + " out of range: " + value);
        }
        return number;
    }
}
