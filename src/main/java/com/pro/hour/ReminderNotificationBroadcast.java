/*
 * Posts a fixed reminder message as a notification when a broadcast arrives, using the same layout
 * and tap action as the quote receiver but its own channel and notification ID. It runs only on
 * Android 8.0 (API 26) and later and afterwards records the reminder count under "reminderId".
 */
package com.pro.hour;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

public class ReminderNotificationBroadcast extends BroadcastReceiver {

    /**
     * Only index 0 is ever read, so added entries would not be shown, though the stored length
     * would grow.
     */
    String[] remindersList = new String[]{"Hey pro!\nHope you've finished your target of today."};

    @Override
    public void onReceive(Context context, Intent intent) {
        // Below API 26 nothing is posted or saved.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            RemoteViews customNotification = new RemoteViews(context.getPackageName(), R.layout.notification_quote);
            customNotification.setTextViewText(R.id.topTitle, context.getResources().getString(R.string.app_name));
            customNotification.setTextViewText(R.id.quoteText, remindersList[0]);
            Intent newIntent = new Intent(context, MainActivity.class);
            newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent resultIntent = PendingIntent.getActivity(context, 0, newIntent, PendingIntent.FLAG_MUTABLE);
            Notification notification = new NotificationCompat.Builder(context, "pomodoroChannel2")
                    .setCustomContentView(customNotification)
                    .setCustomHeadsUpContentView(customNotification)
                    .setCustomBigContentView(customNotification)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentIntent(resultIntent)
                    .build();
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            // ID 21 keeps this reminder apart from the quote notification's 20; a later reminder
            // replaces the earlier one.
            notificationManager.notify(21, notification);
            // Stores the list length, 1, after every post.
            new SessionManager(context).savingInt("reminderId", remindersList.length);
        }
    }
}
