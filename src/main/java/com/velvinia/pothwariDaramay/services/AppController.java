/*
 * Performs one-time setup the first time the application process starts. It schedules a single
 * broadcast to AlarmReceiver and subscribes the device to the "pothwariDaramay" messaging topic.
 * It then records in shared preferences that this setup is done.
 */
package com.velvinia.pothwariDaramay.services;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Calendar;

public class AppController extends Application {
    public static String tag = "custom_message";
    SharedPreferences settings;
    boolean firstRunDone = false;

    @Override
    public void onCreate() {
        super.onCreate();
        settings = getSharedPreferences("pothwariDaramay", Context.MODE_PRIVATE);
        firstRunDone = settings.getBoolean("FIRST_RUN", false);
        // Runs when FIRST_RUN is not stored yet, on the first start. The block writes true, so it
        // does not run again afterwards.
        if (!firstRunDone) {
            // The long millisecond clock is narrowed to int for use as the request code, keeping
            // only its low 32 bits, so the value can be negative.
            int currentTime = (int) System.currentTimeMillis();
            Calendar firstTimeNotification = Calendar.getInstance();
            Intent intent = new Intent(this, AlarmReceiver.class);
            PendingIntent pintent = PendingIntent.getBroadcast(this, currentTime, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            // The trigger time is the current moment, so the single alarm is due at once and
            // AlarmReceiver posts its notification soon after the first start; set does not
            // repeat.
            alarmManager.set(AlarmManager.RTC_WAKEUP, firstTimeNotification.getTimeInMillis(), pintent);

            FirebaseMessaging.getInstance().subscribeToTopic("pothwariDaramay");
            settings = getSharedPreferences("pothwariDaramay", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("FIRST_RUN", true);
            // commit writes synchronously, so the flag is stored before onCreate returns.
            editor.commit();
        }
    }
}
