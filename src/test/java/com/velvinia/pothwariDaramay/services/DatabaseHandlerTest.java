/*
 * Checks that resume videos read back from the database come newest first and keep the id, title,
 * thumbnail and play time each was saved with, using one row written by raw SQL and one saved
 * through addIntoResume.
 */
package com.velvinia.pothwariDaramay.services;

import static org.junit.Assert.assertEquals;

import com.velvinia.pothwariDaramay.entities.VideoItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlerTest {

    @Test
    public void allResumeVideosComeNewestFirstWithTheirPlayTimes() {
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        // Inserting straight into the resume table lets this row carry its own, earlier timestamp
        // as the fifth value, so newest-first order must put it after the row saved next.
        db.getWritableDatabase().execSQL("INSERT INTO resume VALUES (?, ?, ?, ?, ?)", new Object[]{"old", "Old", "u", 40, "2020-01-01 23:00:00"});
        db.addIntoResume(new VideoItem("new", "New", "https://i.ytimg.com/vi/new/default.jpg", 75));
        List<VideoItem> saved = db.getAllResumeVideos();
        assertEquals(2, saved.size());
        assertEquals("new", saved.get(0).getId());
        assertEquals("New", saved.get(0).getTitle());
        assertEquals("https://i.ytimg.com/vi/new/default.jpg", saved.get(0).getThumbnailURL());
        assertEquals(75, saved.get(0).getPlayTime());
        assertEquals("old", saved.get(1).getId());
        assertEquals(40, saved.get(1).getPlayTime());
    }
}
