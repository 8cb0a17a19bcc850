/*
 * Checks that CheckForSDCard reports storage as present when it is mounted and as absent when it
 * is mounted read-only, setting the state through Robolectric's shadow before each new instance.
 */
package com.velvinia.pothwariDaramay.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CheckForSDCardTest {

    @Test
    public void onlyMountedStorageCounts() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(new CheckForSDCard().isSDCardPresent());
        // Read-only mounted storage is the case that must not count as present.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
        assertFalse(new CheckForSDCard().isSDCardPresent());
    }
}
