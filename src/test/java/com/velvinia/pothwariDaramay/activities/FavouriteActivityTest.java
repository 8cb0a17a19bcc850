/*
 * Drives FavouriteActivity in Robolectric against the app's database helper. Rows are written
 * first and the activity is created afterwards, so it loads them. One test checks the list order
 * and that a tap on a row starts the player and finishes the list. The other follows the settings
 * icon through pop and back, and expects the removal to show in the list along with a message. The
 * helpers read the adapter and the view tree instead of relying on layout positions.
 */
package com.velvinia.pothwariDaramay.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.velvinia.pothwariDaramay.R;
import com.velvinia.pothwariDaramay.entities.VideoItem;
import com.velvinia.pothwariDaramay.services.DatabaseHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FavouriteActivityTest {
    /**
     * Built on the same application context the activities use, so the rows written here are the
     * ones they read.
     */
    private final DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());

    private static ListView list(Activity favourites) {
        return (ListView) favourites.findViewById(R.id.videoListFavourite);
    }

    private static List<String> ids(Activity favourites) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < list(favourites).getAdapter().getCount(); i++) {
            ids.add(((VideoItem) list(favourites).getAdapter().getItem(i)).getId());
        }
        return ids;
    }

    /**
     * Walks the view tree depth-first and returns true at the first TextView whose text matches
     * exactly. A view that is not a group ends the loop at once because the instanceof test fails.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void listsNewestFirstAndATapOpensThePlayerAndClosesTheList() {
        // Raw inserts let the test choose the stored timestamps, 11:00 and 13:00 on the same day,
        // so their order is known. The row added through addIntoFavourite is expected to sort
        // above both.
        String insert = "INSERT INTO favourite VALUES (?, ?, ?, ?)";
        db.getWritableDatabase().execSQL(insert, new Object[]{"morning", "Morning", "u", "2020-01-01 11:00:00"});
        db.getWritableDatabase().execSQL(insert, new Object[]{"afternoon", "Afternoon", "u", "2020-01-01 13:00:00"});
        db.addIntoFavourite(new VideoItem("today", "Today", "https://i.ytimg.com/vi/today/default.jpg", ""));
        FavouriteActivity favourites = Robolectric.setupActivity(FavouriteActivity.class);
        assertEquals(List.of("today", "afternoon", "morning"), ids(favourites));

        // Position 0 is the newest row. The looper is advanced three seconds before the started
        // activity is read.
        list(favourites).performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent player = shadowOf(favourites).getNextStartedActivity();
        assertEquals(YouTubeActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("today", player.getStringExtra("KEY_VIDEO_ID"));
        assertEquals("Today", player.getStringExtra("video_title"));
        assertEquals("https://i.ytimg.com/vi/today/default.jpg", player.getStringExtra("video_url"));
        // video_activity true marks a start from the favourites. In that case YouTubeActivityTest
        // expects playback to resume from the saved position.
        assertTrue(player.getBooleanExtra("video_activity", false));
        assertTrue(favourites.isFinishing());
    }

    @Test
    public void settingsIconOpensPopWhichRemovesTheVideo() {
        db.addIntoFavourite(new VideoItem("keep", "Keep", "u", ""));
        db.addIntoFavourite(new VideoItem("drop", "Drop", "u", ""));
        ActivityController<FavouriteActivity> controller = Robolectric.buildActivity(FavouriteActivity.class).setup();
        FavouriteActivity favourites = controller.get();
        // Finds the row by id instead of assuming its position in the list.
        int row = ids(favourites).indexOf("drop");
        list(favourites).getAdapter().getView(row, null, list(favourites)).findViewById(R.id.settings).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(favourites).getNextStartedActivityForResult();
        assertEquals(pop.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals("drop", opened.intent.getStringExtra("videoid"));
        assertEquals(1, opened.requestCode);

        // The list is paused while pop is in front. The resume after the result is then the step
        // expected to reload it.
        controller.pause();
        pop pop = Robolectric.buildActivity(pop.class, opened.intent).setup().get();
        pop.findViewById(R.id.buttonRemove).performClick();
        assertTrue(pop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pop).getResultCode());

        // The result is delivered before resume, the order Android uses, so the deletion is
        // already known when the list shows again.
        shadowOf(favourites).receiveResult(opened.intent, Activity.RESULT_OK, null);
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(favourites.getWindow().getDecorView(), "Video Deleted"));
        assertEquals(List.of("keep"), ids(favourites));
    }
}
