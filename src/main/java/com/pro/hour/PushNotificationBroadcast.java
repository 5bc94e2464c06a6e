/*
 * Shows one motivational quote as a notification when a broadcast arrives, choosing it by an index
 * saved under "quoteId" in SessionManager. On Android 8.0 (API 26) and later it fills a custom
 * RemoteViews layout with the app name and that quote, adds a tap action that opens MainActivity,
 * and posts it. It then stores the list length as the index, so later broadcasts post nothing
 * until the saved value is set back below the length.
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

public class PushNotificationBroadcast extends BroadcastReceiver {

    /**
     * Quotes indexed by the saved "quoteId"; the list length, 20, is both the bound checked before
     * showing a quote and the value stored afterwards.
     */
    String[] quotesList = new String[]{
            "The way to get started is to quit talking and begin doing.",
            "You don’t need a new plan for next year. You need a commitment.",
            "Lost time is never found again.",
            "Action is the foundational key to all success.",
            "Efficiency is doing things right. Effectiveness is doing the right things.",
            "Amateurs sit and wait for inspiration, the rest of us just get up and go to work.",
            "If there are nine rabbits on the ground, if you want to catch one, just focus on one.",
            "The winners in life think constantly in terms of I can, I will, and I am. Losers, on the other hand, concentrate their waking thoughts on what they should have or would have done, or what they can’t do.",
            "It is not enough to be busy… The question is: what are we busy about?",
            "Your mind is for having ideas, not holding them.",
            "The key is not to prioritize what’s on your schedule, but to schedule your priorities.",
            "Time is at once the most valuable and the most perishable of all our possessions",
            "There’s a tendency to mistake preparation for productivity. You can prepare all you want, but if you never roll the dice you’ll never be successful.",
            "Both good and bad days should end with productivity. You mood affairs should never influence your work.",
            "Productivity is never an accident. It is always the result of a commitment to excellence, intelligent planning, and focused effort.",
            "You may delay, but time will not.",
            "Working on the right thing is probably more important than working hard.",
            "While one person hesitates because he feels inferior, the other is busy making mistakes and becoming superior.",
            "If you commit to giving more time than you have to spend, you will constantly be running from time debt collectors.",
            "Concentrate all your thoughts upon the work in hand. The sun’s rays do not burn until brought to a focus.",

    };

    @Override
    public void onReceive(Context context, Intent intent) {
        SessionManager sessionManager = new SessionManager(context);
        // A saved 3, for example, shows the fourth entry.
        int id = sessionManager.getSavedInt("quoteId");
        System.out.println("quoteId: " + id);
        // Below API 26 the receiver does nothing, and the saved index is not updated either.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // An index equal to or above the length, such as the 20 written below, means a quote
            // was already shown, so nothing is posted.
            if (id < quotesList.length) {
                RemoteViews customNotification = new RemoteViews(context.getPackageName(), R.layout.notification_quote);
                customNotification.setTextViewText(R.id.topTitle, context.getResources().getString(R.string.app_name));
                customNotification.setTextViewText(R.id.quoteText, quotesList[id]);
                Intent newIntent = new Intent(context, MainActivity.class);
                newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                PendingIntent resultIntent = PendingIntent.getActivity(context, 0, newIntent, PendingIntent.FLAG_MUTABLE);
                // From Android 8 the system shows the notification only if a channel with this ID
                // has been created; one layout serves the collapsed, heads-up and expanded views.
                Notification notification = new NotificationCompat.Builder(context, "pomodoroChannel1")
                        .setCustomContentView(customNotification)
                        .setCustomHeadsUpContentView(customNotification)
                        .setCustomBigContentView(customNotification)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentIntent(resultIntent)
                        .build();
                NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
                // Fixed ID 20 makes a new quote replace any earlier one still showing.
                notificationManager.notify(20, notification);
                // Writing the length marks the quote as shown; with 20 quotes, the next broadcast
                // finds 20 < 20 false and skips.
                new SessionManager(context).savingInt("quoteId", quotesList.length);
            }
        }
    }
}
