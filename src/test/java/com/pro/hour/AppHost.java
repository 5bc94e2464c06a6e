package com.pro.hour;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

/**
 * The Android host's part, played under Robolectric, and the app's start command:
 * mvn test -Dtest=AppHost -Dactivity=Study -DtotalSession=2 -DfocusTime=1 -Dseconds=30
 * It launches MainActivity as the launcher does, with the -D properties that name startTimer's
 * parameters as extras, creates PomodoroTimerService, hands its binder to bindService and the
 * intents started since to the service, lets -Dseconds of the clock pass
 * and prints the texts of the notifications shown.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {
    static final String[] STRING_EXTRAS = {"activity", "focusTickSound", "focusAlarmSound", "shortBreakTickSound",
            "shortBreakAlarmSound", "longBreakTickSound", "longBreakAlarmSound"};
    static final String[] INT_EXTRAS = {"totalSession", "sessionCount", "focusTime", "shortBreakTime", "longBreakTime"};
    static final String[] BOOLEAN_EXTRAS = {"autoSwitchTimer", "vibrate"};

    final Application application = RuntimeEnvironment.getApplication();
    final NotificationManager notificationManager = application.getSystemService(NotificationManager.class);
    ServiceController<PomodoroTimerService> serviceController;
    MainActivity activity;
    int startId = 0;

    PomodoroTimerService launch(Bundle extras) {
        // a day of media, so that a looping sound never ends while the clock runs
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(24 * 60 * 60 * 1000, 0));
        // created before the connection is made, as BIND_AUTO_CREATE does; its start comes after
        serviceController = Robolectric.buildService(PomodoroTimerService.class).create();
        shadowOf(application).setComponentNameAndServiceForBindService(
                new ComponentName(application, PomodoroTimerService.class), serviceController.get().onBind(null));
        activity = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN).putExtras(extras)).setup().get();
        deliverStartedServices();
        return activity.pomodoroTimerService;
    }

    /** Hands the intents started meanwhile to the running service, as the system would. */
    void deliverStartedServices() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        while ((intent = shadowOf(application).getNextStartedService()) != null) {
            serviceController.withIntent(intent).startCommand(0, ++startId);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    void pass(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
        deliverStartedServices();
    }

    /** The texts that a notification shows, as its RemoteViews is applied. */
    static String texts(Notification notification) {
        StringBuilder texts = new StringBuilder();
        ViewGroup views = (ViewGroup) notification.contentView.apply(RuntimeEnvironment.getApplication(), null);
        for (int i = 0; i < views.getChildCount(); i++) {
            View view = views.getChildAt(i);
            texts.append(((TextView) view).getText()).append('\n');
        }
        return texts.toString();
    }

    @Test
    public void run() {
        Bundle extras = new Bundle();
        for (String name : STRING_EXTRAS) {
            if (System.getProperty(name) != null) extras.putString(name, System.getProperty(name));
        }
        for (String name : INT_EXTRAS) {
            if (System.getProperty(name) != null) extras.putInt(name, Integer.getInteger(name));
        }
        for (String name : BOOLEAN_EXTRAS) {
            if (System.getProperty(name) != null) extras.putBoolean(name, Boolean.getBoolean(name));
        }
        launch(extras);
        pass(Duration.ofSeconds(Long.getLong("seconds", 0)));
        for (Notification notification : shadowOf(notificationManager).getAllNotifications()) {
            System.out.println(texts(notification));
        }
    }
}
