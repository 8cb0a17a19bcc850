/*
 * Tests the background work the application class starts. Its first start schedules one wake-up
 * alarm and logs one topic subscription, and a second onCreate must add neither. Firing that alarm
 * posts a notification whose target depends on whether the promoted app is installed.
 * notificationTarget fires the scheduled alarm and unpacks the notification's intent, so the two
 * notification tests differ only in how they set up the package manager first. The last test
 * starts the token service with the instance-id event and expects its log line.
 */
package com.velvinia.pothwariDaramay.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {
    /**
     * The package the notification promotes. It counts as installed only when a launcher activity
     * for it is registered.
     */
    private static final String PROMOTED = "com.rasantsolutions.punjabitoty";
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    /** Fires the alarm that the first start scheduled, and returns the intent its notification opens. */
    private Intent notificationTarget() {
        // Robolectric creates the application before each test, so the alarm from its first start
        // is already scheduled here.
        alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
        shadowOf(Looper.getMainLooper()).idle();
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(11221);
        assertEquals("Watch Punjabi Toty", notification.extras.getString(NotificationCompat.EXTRA_TITLE));
        assertEquals("مزاحیہ پنجابی ٹوٹے دیکھیں", notification.extras.getString(NotificationCompat.EXTRA_TEXT));
        assertNotNull(notification.extras.getParcelable(NotificationCompat.EXTRA_PICTURE));
        // The back stack that TaskStackBuilder makes ends with the notification's target.
        Intent[] stack = shadowOf(notification.contentIntent).getSavedIntents();
        return stack[stack.length - 1];
    }

    @Test
    public void firstStartSchedulesTheAlarmAndSubscribesOnce() {
        assertTrue(app instanceof AppController);
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(AlarmManager.RTC_WAKEUP, alarms.getScheduledAlarms().get(0).getType());
        assertEquals(1, ShadowLog.getLogsForTag("FirebaseMessaging").size());
        assertEquals("subscribeToTopic pothwariDaramay", ShadowLog.getLogsForTag("FirebaseMessaging").get(0).msg);

        // Calling onCreate again must not schedule a second alarm or log a second subscription.
        app.onCreate();
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(1, ShadowLog.getLogsForTag("FirebaseMessaging").size());
    }

    @Test
    public void alarmNotificationOpensTheStorePageWhenTheAppIsMissing() {
        Intent target = notificationTarget();
        assertEquals(Intent.ACTION_VIEW, target.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + PROMOTED, target.getDataString());
    }

    @Test
    public void alarmNotificationLaunchesThePromotedAppWhenInstalled() {
        ComponentName launcher = new ComponentName(PROMOTED, PROMOTED + ".MainActivity");
        // Registering an activity with the launcher filter makes the promoted package count as
        // installed, so the notification's target becomes that package's launch intent.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);

        Intent target = notificationTarget();
        assertEquals(launcher, target.getComponent());
    }

    @Test
    public void tokenRefreshTakesTheNewToken() {
        // startCommand with start id 1 runs the service the way the system would after delivering
        // the event intent.
        Robolectric.buildService(MyFirebaseInstanceIDService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT"))
                .create().startCommand(0, 1);
        assertEquals("Refreshed token received", ShadowLog.getLogsForTag("custom_message").get(0).msg);
    }
}
