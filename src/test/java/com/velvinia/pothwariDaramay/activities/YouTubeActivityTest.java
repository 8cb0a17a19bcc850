/*
 * Tests YouTubeActivity, the player, against the real database helper, with advancing the main
 * looper serving as the passage of playback time. open builds the intent that the lists and the
 * favourites send, watch advances the looper, and pressBack sends a back press and returns the
 * dialog it opened. The tests cover saved positions in the resume table, the favourite heart and
 * its limit of fifty, replacing the oldest saved position, removing a video watched to its end,
 * and the share chooser.
 */
package com.velvinia.pothwariDaramay.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.velvinia.pothwariDaramay.R;
import com.velvinia.pothwariDaramay.entities.VideoItem;
import com.velvinia.pothwariDaramay.services.DatabaseHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class YouTubeActivityTest {
    private final DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());

    /** The player as a list (fromFavourites false) or the favourites open it. */
    private static YouTubeActivity open(String id, boolean fromFavourites) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YouTubeActivity.class)
                .putExtra("KEY_VIDEO_ID", id).putExtra("video_title", "Title " + id)
                .putExtra("video_url", "https://i.ytimg.com/vi/" + id + "/default.jpg")
                .putExtra("video_activity", fromFavourites).putExtra("channelId", 1);
        return Robolectric.buildActivity(YouTubeActivity.class, intent).setup().get();
    }

    private static void watch(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    private static AlertDialog pressBack(YouTubeActivity player) {
        // Both key actions are sent, the way a real back press delivers them.
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The dialog's buttons answer through its handler. */
    private static void answer(AlertDialog dialog, int button) {
        // Idling afterwards lets the posted answer run before the test checks its effect.
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int heart(YouTubeActivity player) {
        // Reads the drawable resource the heart icon was last set from, so its state can be
        // compared with R.drawable ids.
        return shadowOf(((ImageView) player.findViewById(R.id.imageView)).getDrawable()).getCreatedFromResId();
    }

    private static void assertChooserShares(YouTubeActivity player, String id) {
        Intent chooser = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The share text is the watch link built from the video id.
        assertEquals("http://www.youtube.com/watch?v=" + id, share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Pothwari Daramay", share.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void playsFromTheStartOrFromTheSavedPositionWhenOpenedFromFavourites() {
        YouTubeActivity fromList = open("a", false);
        watch(Duration.ofSeconds(5));
        pressBack(fromList);
        // Five seconds watched after opening from a list saves 5 for the video.
        assertEquals(5, db.isResume("a"));

        YouTubeActivity fromFavourites = open("a", true);
        watch(Duration.ofSeconds(5));
        pressBack(fromFavourites);
        // When opened from the favourites, playback resumes at 5. Five more seconds therefore save
        // 10, and the same row is updated, leaving a count of one.
        assertEquals(10, db.isResume("a"));
        assertEquals(1, db.getResumeCount());
    }

    @Test
    public void heartAddsAndRemovesAFavouriteUpToFifty() {
        YouTubeActivity player = open("a", false);
        assertEquals(R.drawable.heartgray, heart(player));
        player.findViewById(R.id.imageView).performClick();
        assertTrue(db.isFavourite("a"));
        assertEquals(R.drawable.heart, heart(player));
        player.findViewById(R.id.imageView).performClick();
        assertFalse(db.isFavourite("a"));
        assertEquals(R.drawable.heartgray, heart(player));

        // Fifty other favourites fill the limit, so the next tap on the heart is refused with a
        // toast and the icon stays gray.
        for (int i = 0; i < 50; i++) {
            db.addIntoFavourite(new VideoItem("f" + i, "F", "u", ""));
        }
        player.findViewById(R.id.imageView).performClick();
        assertEquals("Maximum 50 videos are allow in Favorite", ShadowToast.getTextOfLatestToast());
        assertFalse(db.isFavourite("a"));
        assertEquals(R.drawable.heartgray, heart(player));
    }

    @Test
    public void backReplacesTheOldestOfTwentyFiveSavedPositions() {
        // The raw row gets a fixed early timestamp so it is certainly the oldest. With 24 more
        // added through the helper, 25 positions are saved.
        db.getWritableDatabase().execSQL("INSERT INTO resume VALUES (?, ?, ?, ?, ?)", new Object[]{"old", "Old", "u", 40, "2020-01-01 23:00:00"});
        for (int i = 1; i < 25; i++) {
            db.addIntoResume(new VideoItem("r" + i, "R", "u", 30));
        }
        YouTubeActivity player = open("new", false);
        watch(Duration.ofSeconds(7));
        pressBack(player);
        // Saving a 26th position drops the oldest, leaving 25. "old" is gone, "new" holds 7, and
        // "r1", the earliest row the helper added, survives.
        assertEquals(25, db.getResumeCount());
        assertEquals(0, db.isResume("old"));
        assertEquals(7, db.isResume("new"));
        assertEquals(30, db.isResume("r1"));
    }

    @Test
    public void backRemovesAVideoWatchedToItsEndThenNoFinishes() {
        db.addIntoResume(new VideoItem("w", "W", "u", 30));
        YouTubeActivity player = open("w", false);
        // Eleven minutes of looper time counts as watching to the end. Back then deletes the saved
        // row instead of updating it, and No on the share dialog finishes the player.
        watch(Duration.ofMinutes(11));
        AlertDialog share = pressBack(player);
        assertEquals(0, db.isResume("w"));
        assertEquals(0, db.getResumeCount());
        answer(share, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(player.isFinishing());
    }

    @Test
    public void yesAndTheShareButtonOpenTheChooserWithTheWatchLink() {
        YouTubeActivity player = open("a", false);
        // Yes on the back dialog opens the share chooser and keeps the player open. The toolbar
        // share icon opens the same chooser.
        answer(pressBack(player), DialogInterface.BUTTON_POSITIVE);
        assertChooserShares(player, "a");
        assertFalse(player.isFinishing());
        player.findViewById(R.id.toolbar_icon_up).performClick();
        assertChooserShares(player, "a");
    }

    @Test
    public void toolbarBackIconSavesThePositionAndGoesBack() {
        YouTubeActivity player = open("a", false);
        watch(Duration.ofSeconds(5));
        // The toolbar back icon saves the position the same way the back key does, then finishes
        // the player.
        player.findViewById(R.id.toolbar_icon_you).performClick();
        assertTrue(player.isFinishing());
        assertEquals(5, db.isResume("a"));
    }
}
