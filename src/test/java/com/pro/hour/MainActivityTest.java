package com.pro.hour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    final AppHost host = new AppHost();

    @Test
    public void launchWithoutExtrasRunsTheServiceDefaultsOnTheAppsChannels() {
        host.launch(new Bundle());

        Notification notification = shadowOf(host.notificationManager).getNotification(25);
        assertEquals("Pro Hour • Yoga\n25:00\nFocus • Session: 1/4\nPause\nSkip\nStop\n", AppHost.texts(notification));
        assertEquals("pomodoroChannel", notification.getChannelId());
        for (String channel : new String[]{"pomodoroChannel", "pomodoroChannel1", "pomodoroChannel2"}) {
            assertNotNull(channel, host.notificationManager.getNotificationChannel(channel));
        }
    }

    @Test
    public void openingTheAppFromTheNotificationLeavesTheRunningTimerAlone() throws Exception {
        PomodoroTimerService service = host.launch(PomodoroTimerServiceTest.extras("focusTime", 1));
        host.pass(Duration.ofSeconds(10));
        shadowOf(host.notificationManager).getNotification(25).contentIntent.send();
        Intent opened = shadowOf(host.application).getNextStartedActivity();
        Robolectric.buildActivity(MainActivity.class, opened).setup();

        assertNull(shadowOf(host.application).getNextStartedService());
        host.pass(Duration.ofSeconds(1));
        assertEquals("Pro Hour • Yoga\n00:49\nFocus • Session: 1/4\nPause\nSkip\nStop\n",
                AppHost.texts(shadowOf(host.notificationManager).getNotification(25)));
        assertEquals(12, service.getFocusReporter());
    }
}
