/*
 * Turns a received broadcast into one promotional notification for another app. onReceive fills
 * the fixed title, texts and target package through setData, then builds a big-picture
 * notification. It uses appInstalledOrNot to decide where a tap leads: the app's launch intent if
 * the package is installed, otherwise its store page. Every notification is posted under the same
 * id, so a new one replaces the previous one instead of stacking.
 */
package com.velvinia.pothwariDaramay.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.velvinia.pothwariDaramay.R;
import com.velvinia.pothwariDaramay.activities.MainActivity;

public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Set at the start of onReceive, before appInstalledOrNot needs it to reach the package
     * manager.
     */
    private Context ctx;
    private String title, adDescription, packageName, adSummary;
    @Override
    public void onReceive(Context context, Intent intent) {
        ctx = context;
        // Must run before the builder reads title, adDescription, adSummary and packageName.
        setData();
        try {
            NotificationCompat.Builder nb = new NotificationCompat.Builder(ctx);

            nb.setContentTitle(title);
            nb.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher));
            nb.setSmallIcon(R.mipmap.ic_launcher);
            nb.setContentText(adDescription);
            nb.setTicker("Message Received from " + title);
            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle().bigPicture(BitmapFactory.decodeResource(context.getResources(), R.drawable.punjabipromo));
            bigPictureStyle.setSummaryText(adSummary);
            nb.setStyle(bigPictureStyle);
            boolean installed = appInstalledOrNot(packageName);
            Intent resultIntent;
            if (installed) {
                //This intent will help you to launch if the package is already installed
                resultIntent = ctx.getPackageManager().getLaunchIntentForPackage(packageName);
            } else {
                // This intent will help you to take to google play store link if the application is not installed
                resultIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            }
            // The back stack is MainActivity's declared parent chain followed by the chosen target
            // intent.
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(ctx);
            stackBuilder.addParentStack(MainActivity.class);
            stackBuilder.addNextIntent(resultIntent);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and updates its
            // intent on each notification.
            PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
            nb.setContentIntent(resultPendingIntent);
            // Tapping the notification also dismisses it.
            nb.setAutoCancel(true);
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            nb.setSound(alarmSound);
            NotificationManager mNotificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            // The fixed id makes each new notification replace the one already shown.
            mNotificationManager.notify(11221, nb.build());
        } catch (Exception e) {
            // Any failure while building or posting ends with a toast and a stack trace, and no
            // notification is posted.
            Toast.makeText(context, "There was an error somewhere, but we still received an alarm", Toast.LENGTH_SHORT).show();
            e.printStackTrace();

        }
    }

    private void setData() {
        title = "Watch Punjabi Toty";
        adDescription = "مزاحیہ پنجابی ٹوٹے دیکھیں";
        adSummary = "مزاحیہ پنجابی ٹوٹے دیکھیں";
        packageName = "com.rasantsolutions.punjabitoty";
    }


    /**
     * Returns true only if getPackageInfo finds the package; NameNotFoundException gives false.
     */
    private boolean appInstalledOrNot(String appPackageName) {
        PackageManager packageManager = ctx.getPackageManager();
        boolean app_installed = false;
        try {
            packageManager.getPackageInfo(appPackageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }
}
