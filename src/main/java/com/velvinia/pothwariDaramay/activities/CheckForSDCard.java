package com.velvinia.pothwariDaramay.activities;

import android.os.Environment;

public class CheckForSDCard {
    //Check If SD Card is present or not method
    public boolean isSDCardPresent() {
        // Only the mounted state counts; read-only and every other state return false.
        if (Environment.getExternalStorageState().equals(

                Environment.MEDIA_MOUNTED)) {

            return true;

        }

        return false;

    }
}
