package com.pro.hour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class NotificationBroadcastTest {
    final AppHost host = new AppHost();

    /** Fires the daily alarm that MainActivity set for this receiver, as AlarmManager does at its hour. */
    void fireDailyAlarm(Class<?> receiver, int hour) throws Exception {
        for (ScheduledAlarm alarm : shadowOf(host.application.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName())) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(alarm.getTriggerAtMs());
                assertEquals(hour + ":0", calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE));
                assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
                alarm.operation.send();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no daily alarm for " + receiver.getSimpleName());
    }

    @Test
    public void dailyQuoteShowsTheSavedQuoteOnceThenMarksItShown() throws Exception {
        new SessionManager(host.application).savingInt("quoteId", 2);
        host.launch(new Bundle());
        fireDailyAlarm(PushNotificationBroadcast.class, 9);

        assertEquals("Pro Hour\nLost time is never found again.\n", AppHost.texts(shadowOf(host.notificationManager).getNotification(20)));
        assertEquals(20, new SessionManager(host.application).getSavedInt("quoteId"));

        host.notificationManager.cancel(20);
        fireDailyAlarm(PushNotificationBroadcast.class, 9);
        assertNull(shadowOf(host.notificationManager).getNotification(20));
    }

    @Test
    public void dailyReminderShowsTheReminder() throws Exception {
        host.launch(new Bundle());
        fireDailyAlarm(ReminderNotificationBroadcast.class, 21);

        assertEquals("Pro Hour\nHey pro!\nHope you've finished your target of today.\n",
                AppHost.texts(shadowOf(host.notificationManager).getNotification(21)));
        assertEquals(1, new SessionManager(host.application).getSavedInt("reminderId"));
    }
}
