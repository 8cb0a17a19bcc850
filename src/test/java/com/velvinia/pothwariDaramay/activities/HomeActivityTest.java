/*
 * Tests HomeActivity against the local search server, seeded with 25 Mirpur titles, two Jhelum
 * titles, a song, a title containing an ampersand and an unrelated title, all dated MAY_10.
 * Results arrive on another thread, so every check first waits through titles or idleUntil. The
 * tests cover a channel's first page, loading the next page when a row near the end is bound, a
 * stored search joined to the query, a failed request, and the delayed start of the player.
 */
package com.velvinia.pothwariDaramay.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velvinia.pothwariDaramay.LocalNetwork;
import com.velvinia.pothwariDaramay.R;
import com.velvinia.pothwariDaramay.entities.VideoItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import youtubedata.SearchServer;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /** 2016-05-10 12:00 UTC: the 10th of May in every time zone within eleven hours of UTC. */
    private static final long MAY_10 = 1462881600000L;
    /**
     * Started before each test and stopped after it, so each test sees its own list of recorded
     * queries.
     */
    private SearchServer server;

    @Before
    public void startServer() throws Exception {
        List<SearchServer.Video> videos = new ArrayList<>();
        for (int i = 1; i <= 25; i++) {
            // Twenty-five matches are one more page than the twenty rows the first request fills,
            // which leaves five for the second request.
            videos.add(video("m" + i, "Pothwari Drama Mirpur part " + i));
        }
        videos.add(video("j1", "Pothwari Drama Jhelum episode 1"));
        videos.add(video("j2", "Jhelum pothwari drama episode 2"));
        videos.add(video("s1", "New Song Pothwari Drama"));
        videos.add(video("t1", "Tom & Jerry Pothwari Drama"));
        // Matches no drama query, so its absence shows that the request carried a query that
        // excludes it.
        videos.add(video("c1", "Cooking show"));
        server = LocalNetwork.startYouTube(videos.toArray(new SearchServer.Video[0]));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static SearchServer.Video video(String id, String title) {
        return new SearchServer.Video(id, title, MAY_10, "https://i.ytimg.com/vi/" + id + "/default.jpg");
    }

    /**
     * setup takes the activity through its full start-up before this returns.
     */
    private static HomeActivity open(int channelId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("channelId", channelId);
        return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
    }

    private static ListView list(HomeActivity home) {
        return (ListView) home.findViewById(R.id.listYoutubeVideos);
    }

    /** Waits for the list to hold this many rows, then returns their titles. */
    private static List<String> titles(HomeActivity home, int rows) throws Exception {
        // The adapter can still be null before the first answer, which is why it is checked before
        // the count.
        LocalNetwork.idleUntil(() -> list(home).getAdapter() != null && list(home).getAdapter().getCount() == rows);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows; i++) {
            titles.add(((VideoItem) list(home).getAdapter().getItem(i)).getTitle());
        }
        return titles;
    }

    @Test
    public void firstPagesShowTheirQuerysVideosWithTheUploadDate() throws Exception {
        HomeActivity main = open(0);
        List<String> titles = titles(main, 20);
        assertEquals("Pothwari Drama Mirpur part 1", titles.get(0));
        assertFalse(titles.contains("Cooking show"));
        View row = list(main).getAdapter().getView(0, null, list(main));
        assertEquals("Pothwari Drama Mirpur part 1", ((TextView) row.findViewById(R.id.title)).getText().toString());
        // The date is shown as day, month and year joined by colons: 10:05:2016 for MAY_10.
        assertEquals("Uploaded on 10:05:2016", ((TextView) row.findViewById(R.id.publishedAt)).getText().toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        HomeActivity jhelum = open(2);
        assertEquals(List.of("Pothwari Drama Jhelum episode 1", "Jhelum pothwari drama episode 2"), titles(jhelum, 2));
    }

    @Test
    public void bindingTheSecondToLastRowAppendsTheNextPage() throws Exception {
        HomeActivity mirpur = open(1);
        titles(mirpur, 20);
        ListAdapter adapter = list(mirpur).getAdapter();
        // Binding position 18, the second-to-last of 20 rows, asks for the next page. Binding it
        // again must not open a second loading dialog, which the same-instance check below proves.
        adapter.getView(18, null, list(mirpur));
        Dialog loading = ShadowDialog.getLatestDialog();
        adapter.getView(18, null, list(mirpur));
        assertSame(loading, ShadowDialog.getLatestDialog());
        List<String> titles = titles(mirpur, 25);
        assertEquals("Pothwari Drama Mirpur part 21", titles.get(20));
        assertEquals("Pothwari Drama Mirpur part 25", titles.get(24));
        // Queries are listed in the order they arrived, so index 1 is the page request.
        assertTrue(server.getQueries().get(1).endsWith("&pageToken=20"));

        // The last page has come: no request follows.
        list(mirpur).getAdapter().getView(23, null, list(mirpur));
        // Row 23 is the second-to-last of 25, so binding it would ask for a page if one remained.
        // Instead the dialog stays closed and the server still holds only two queries.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, server.getQueries().size());
    }

    @Test
    public void storedSearchJoinsTheQueryOnce() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Sets the preferences the same way MainActivity's search button does.
        context.getSharedPreferences("my_prefs", Context.MODE_PRIVATE).edit()
                .putString("query_String", "new song").putBoolean("flag", true).commit();
        HomeActivity home = open(0);
        assertEquals(List.of("New Song Pothwari Drama"), titles(home, 1));
        // The stored text is appended after the channel's query, with spaces encoded as plus
        // signs.
        assertTrue(server.getQueries().get(0).contains("q=pothwari+drama+new+song&"));
        // The flag is read with a default of true. A false result therefore proves HomeActivity
        // stored false, not that it removed the key.
        assertFalse(context.getSharedPreferences("my_prefs", Context.MODE_PRIVATE).getBoolean("flag", true));

        context.getSharedPreferences("my_prefs", Context.MODE_PRIVATE).edit()
                .putString("query_String", "Tom & Jerry").putBoolean("flag", true).commit();
        assertEquals(List.of("Tom & Jerry Pothwari Drama"), titles(open(0), 1));
        // The ampersand must arrive encoded as %26, otherwise it would split the query parameter.
        assertTrue(server.getQueries().get(1).contains("q=pothwari+drama+Tom+%26+Jerry&"));
    }

    @Test
    public void aFailedRequestHidesTheProgressAndShowsNoRows() throws Exception {
        // Stopping the server before the activity opens makes its first request fail.
        server.stop();
        HomeActivity home = open(0);
        LocalNetwork.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // On failure no adapter is set, and the empty view shows instead.
        assertEquals(null, list(home).getAdapter());
        assertEquals(View.VISIBLE, home.findViewById(R.id.emptyElement).getVisibility());
    }

    @Test
    public void tappingARowOpensThePlayerAfterTheDelay() throws Exception {
        HomeActivity jhelum = open(2);
        titles(jhelum, 2);
        list(jhelum).performItemClick(null, 1, 1);
        // Nothing starts at the tap itself; the player intent appears only after the looper has
        // run for three seconds.
        assertEquals(null, shadowOf(jhelum).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent player = shadowOf(jhelum).getNextStartedActivity();
        assertEquals(YouTubeActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("j2", player.getStringExtra("KEY_VIDEO_ID"));
        assertEquals("Jhelum pothwari drama episode 2", player.getStringExtra("video_title"));
        assertEquals("https://i.ytimg.com/vi/j2/default.jpg", player.getStringExtra("video_url"));
        // A list opens the player with video_activity false and passes its own channelId along.
        assertFalse(player.getBooleanExtra("video_activity", true));
        assertEquals(2, player.getIntExtra("channelId", -1));
    }
}
