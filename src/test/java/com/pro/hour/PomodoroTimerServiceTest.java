package com.pro.hour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.FutureTask;

@RunWith(RobolectricTestRunner.class)
public class PomodoroTimerServiceTest {
    final AppHost host = new AppHost();

    @Before
    public void nameSoundsByTheirPlaceInTheApk() {
        DataSource.setFileDescriptorTransform((fileDescriptor, offset) -> String.valueOf(offset));
    }

    @After
    public void closeDatabase() {
        if (AppDatabase.instance != null) {
            AppDatabase.instance.close();
            AppDatabase.instance = null;
        }
    }

    @After
    public void resetTimeZone() {
        TimeZone.setDefault(null);
    }

    /** Moves the default time zone so that it is three in the afternoon now. */
    void makeItThreeInTheAfternoon() {
        long day = Duration.ofDays(1).toMillis();
        TimeZone.setDefault(new SimpleTimeZone((int) ((Duration.ofHours(15).toMillis() - System.currentTimeMillis() % day) % day), "afternoon"));
    }

    static Bundle extras(Object... namesAndValues) {
        Bundle extras = new Bundle();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            String name = (String) namesAndValues[i];
            Object value = namesAndValues[i + 1];
            if (value instanceof Integer) extras.putInt(name, (Integer) value);
            else if (value instanceof Boolean) extras.putBoolean(name, (Boolean) value);
            else extras.putString(name, (String) value);
        }
        return extras;
    }

    String shown() {
        return AppHost.texts(shadowOf(host.notificationManager).getNotification(25));
    }

    /** The user presses a button of the timer's notification. */
    void press(int buttonId) {
        View views = shadowOf(host.notificationManager).getNotification(25).contentView.apply(host.application, null);
        assertTrue(views.findViewById(buttonId).performClick());
        host.deliverStartedServices();
    }

    void pass(int seconds) {
        host.pass(Duration.ofSeconds(seconds));
    }

    DataSource sound(String name) throws IOException {
        return DataSource.toDataSource(String.valueOf(host.application.getAssets().openFd(name + ".mp3").getStartOffset()));
    }

    ShadowMediaPlayer player(PomodoroTimerService service) {
        return shadowOf(service.mediaPlayer);
    }

    List<String> rows() {
        List<String> rows = new ArrayList<>();
        Cursor cursor = AppDatabase.getInstance(host.application).getOpenHelper().getReadableDatabase()
                .query("SELECT title, duration FROM DataItem ORDER BY id");
        while (cursor.moveToNext()) {
            rows.add(cursor.getString(0) + " " + cursor.getString(1));
        }
        cursor.close();
        return rows;
    }

    void assertRunEnded(PomodoroTimerService service) {
        assertTrue(service.getIsStopped());
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertNull(shadowOf(host.notificationManager).getNotification(25));
    }

    @Test
    public void launchStartsAFocusRunWithItsTickSound() throws IOException {
        PomodoroTimerService service = host.launch(extras("activity", "Study", "totalSession", 2, "focusTime", 1));

        assertEquals("Pro Hour • Study\n01:00\nFocus • Session: 1/2\nPause\nSkip\nStop\n", shown());
        assertEquals(25, shadowOf(service).getLastForegroundNotificationId());
        assertEquals(sound("crowd"), player(service).getDataSource());
        assertTrue(service.mediaPlayer.isPlaying());
    }

    @Test
    public void countDownShowsTheTimeLeftAndCountsFocusSeconds() {
        PomodoroTimerService service = host.launch(extras("focusTime", 1));
        pass(10);

        assertEquals("Pro Hour • Yoga\n00:50\nFocus • Session: 1/4\nPause\nSkip\nStop\n", shown());
        assertEquals(11, service.getFocusReporter());
        assertEquals(0, service.getBreakReporter());
    }

    @Test
    public void pauseStopsTimeAndSoundAndPlayGoesOnFromThere() {
        PomodoroTimerService service = host.launch(extras("focusTime", 1));
        pass(10);
        press(R.id.pauseButton);
        pass(30);

        assertEquals("Pro Hour • Yoga\n00:50\nFocus • Session: 1/4\nPlay\nSkip\nStop\n", shown());
        assertFalse(service.mediaPlayer.isPlaying());

        press(R.id.pauseButton);
        pass(10);
        assertEquals("Pro Hour • Yoga\n00:39\nFocus • Session: 1/4\nPause\nSkip\nStop\n", shown());
        assertTrue(service.mediaPlayer.isPlaying());
    }

    @Test
    public void skipInManualModeSavesTheElapsedTimeAndTheNextPhaseWaits() throws IOException {
        PomodoroTimerService service = host.launch(extras("activity", "Study", "totalSession", 2, "focusTime", 1));
        pass(10);
        press(R.id.skipButton);
        pass(30);

        assertEquals(List.of("Study 11"), rows());
        assertEquals("Pro Hour • Study\n05:00\nShort Break • Session: 1/2\nPlay\nSkip\nStop\n", shown());
        assertEquals(sound("clock"), player(service).getDataSource());
        assertFalse(service.mediaPlayer.isPlaying());

        host.application.startService(new Intent(host.application, PomodoroTimerService.class).setAction("PLAY_WITH_SKIP_ACTION"));
        host.deliverStartedServices();
        pass(10);
        assertEquals("Pro Hour • Study\n04:50\nShort Break • Session: 1/2\nPause\nSkip\nStop\n", shown());
        assertTrue(service.mediaPlayer.isPlaying());
    }

    @Test
    public void skipInAutoSwitchModeRunsTheNextPhaseAtOnceAndEndsTheRunAfterTheLastBreak() throws IOException {
        PomodoroTimerService service = host.launch(extras("activity", "Study", "totalSession", 1, "focusTime", 1, "autoSwitchTimer", true));
        pass(10);
        press(R.id.skipButton);
        pass(5);

        assertEquals("Pro Hour • Study\n14:55\nLong Break • Session: 1/1\nPause\nSkip\nStop\n", shown());
        assertEquals(sound("beep"), player(service).getDataSource());
        assertTrue(service.mediaPlayer.isPlaying());

        press(R.id.skipButton);
        assertEquals(List.of("Study 11", "Break 6"), rows());
        assertRunEnded(service);
    }

    @Test
    public void focusEndInManualModeRingsAndOffersTheShortBreak() throws IOException {
        PomodoroTimerService service = host.launch(extras("activity", "Study", "totalSession", 2, "focusTime", 1));
        pass(60);
        pass(10);

        assertEquals("Pro Hour • Study\nFinished Focus • Session: 1/2\nStart Short Break\n", shown());
        assertEquals(sound("electric_alarm"), player(service).getDataSource());
        assertFalse(service.mediaPlayer.isLooping());
        assertEquals(0, shadowOf(host.application.getSystemService(Vibrator.class)).getMilliseconds());
        assertEquals(60, service.getFocusReporter());
    }

    @Test
    public void alarmVibratesWhenVibrateWasAskedFor() {
        host.launch(extras("focusTime", 1, "vibrate", true));
        pass(60);

        assertEquals(500, shadowOf(host.application.getSystemService(Vibrator.class)).getMilliseconds());
    }

    @Test
    public void phaseEndInAutoSwitchModeStartsTheNextPhaseFiveSecondsLater() throws IOException {
        PomodoroTimerService service = host.launch(extras("totalSession", 2, "focusTime", 1, "autoSwitchTimer", true));
        pass(60);

        assertEquals("Pro Hour • Yoga\nFinished Focus • Session: 1/2\nShort Break will Start Automatically\n", shown());
        assertEquals(sound("electric_alarm"), player(service).getDataSource());

        pass(5);
        assertEquals("Pro Hour • Yoga\n05:00\nShort Break • Session: 1/2\nPause\nSkip\nStop\n", shown());
        assertEquals(sound("clock"), player(service).getDataSource());
    }

    @Test
    public void startingTheOfferedPhaseRunsItWithItsOwnLengthAndSound() throws IOException {
        PomodoroTimerService service = host.launch(extras("totalSession", 2, "focusTime", 1, "shortBreakTime", 2));
        pass(60);
        press(R.id.stopButton);

        assertEquals("Pro Hour • Yoga\n02:00\nShort Break • Session: 1/2\nPause\nSkip\nStop\n", shown());
        assertEquals(sound("clock"), player(service).getDataSource());
        assertTrue(service.mediaPlayer.isPlaying());

        pass(120);
        assertEquals("Pro Hour • Yoga\nFinished Short Break • Session: 1/2\nStart Focus\n", shown());
        assertEquals(sound("classical_alarm"), player(service).getDataSource());
        press(R.id.stopButton);
        assertEquals("Pro Hour • Yoga\n01:00\nFocus • Session: 2/2\nPause\nSkip\nStop\n", shown());
    }

    @Test
    public void theLastFocusLeadsToTheLongBreakWhoseEndCompletesTheSession() throws IOException {
        PomodoroTimerService service = host.launch(extras("totalSession", 1, "focusTime", 1, "longBreakTime", 1));
        pass(60);
        assertEquals("Pro Hour • Yoga\nFinished Focus • Session: 1/1\nStart Long Break\n", shown());

        press(R.id.stopButton);
        assertEquals("Pro Hour • Yoga\n01:00\nLong Break • Session: 1/1\nPause\nSkip\nStop\n", shown());
        assertEquals(sound("beep"), player(service).getDataSource());

        pass(60);
        assertEquals("Pro Hour • Yoga\nSession Completed • Session: 1/1\nOkay\n", shown());
        press(R.id.stopButton);
        assertRunEnded(service);
    }

    @Test
    public void autoSwitchRunGoesThroughItsPhasesAndOkayEndsIt() {
        PomodoroTimerService service = host.launch(extras("totalSession", 1, "focusTime", 1, "longBreakTime", 1, "autoSwitchTimer", true));
        pass(60);
        assertEquals("Pro Hour • Yoga\nFinished Focus • Session: 1/1\nLong Break will start Automatically\n", shown());

        pass(5);
        assertEquals("Pro Hour • Yoga\n01:00\nLong Break • Session: 1/1\nPause\nSkip\nStop\n", shown());

        pass(60);
        assertEquals("Pro Hour • Yoga\nSession Completed • Session: 1/1\nOkay\n", shown());
        pass(5);
        press(R.id.stopButton);
        assertEquals(List.of("Yoga 60", "Break 60"), rows());
        assertRunEnded(service);
    }

    @Test
    public void stopRecordsFocusUnderTheActivityAndBreakUnderBreak() {
        PomodoroTimerService service = host.launch(extras("activity", "Study", "totalSession", 2, "focusTime", 1));
        pass(60);
        press(R.id.stopButton);
        pass(10);
        press(R.id.stopButton);

        assertEquals(List.of("Study 60", "Break 11"), rows());
        assertRunEnded(service);
    }

    @Test
    public void stopTimerReturnsTheRecordsAsJsonAndStoresNothingWhenNoSecondWasCounted() throws Exception {
        makeItThreeInTheAfternoon();
        PomodoroTimerService service = host.launch(extras("activity", "Study", "focusTime", 1));
        pass(60);
        press(R.id.stopButton);
        pass(4);
        JSONArray records = service.stopTimer();

        assertEquals(2, records.length());
        for (int i = 0; i < 2; i++) {
            JSONObject record = records.getJSONObject(i);
            assertEquals((i + 1) + " " + (i == 0 ? "Study 60" : "Break 5"),
                    record.getInt("id") + " " + record.getString("title") + " " + record.getString("duration"));
            assertTrue(record.getString("date").matches("\\d{4}-\\d\\d-\\d\\d 15:.*"));
        }
        assertEquals(0, service.stopTimer().length());
        assertEquals(List.of("Study 60", "Break 5"), rows());
    }

    @Test
    public void theBinderGivesTheAppTheStateThatTheRunLeft() {
        PomodoroTimerService service = host.launch(extras("totalSession", 2, "focusTime", 1));
        pass(60);

        assertEquals("05:00", service.getTimerStatus());
        assertEquals("Session: 1/2", service.getSessionStatus());
        assertEquals("Short Break", service.getTimerStatusTitle());
        assertTrue(service.getShowShortBreakDialog());
        assertFalse(service.getShowLongBreakDialog() || service.getShowFocusDialog() || service.getShowSessionsCompletedDialog());
        assertFalse(service.getCancelDialog());
        service.setShowShortBreakDialog(false);
        assertFalse(service.getShowShortBreakDialog());
    }

    /** The older copy of the service, which the app does not use, created and started on a run of two 1-minute sessions. */
    ServiceController<PomodoroTimerServicebackUp> startBackUp(boolean autoSwitchTimer) {
        ServiceController<PomodoroTimerServicebackUp> controller = Robolectric.buildService(PomodoroTimerServicebackUp.class).create();
        controller.get().startTimer("Study", 2, 0, 1, "crowd", "electric", 5, "clock", "classical", 15, "beep", "classical", autoSwitchTimer, false);
        return controller;
    }

    /** Presses a stop button of the older copy and waits for the records that it inserts in the background. */
    void stopBackUp(ServiceController<PomodoroTimerServicebackUp> controller, String action) throws Exception {
        controller.withIntent(new Intent(host.application, PomodoroTimerServicebackUp.class).setAction(action)).startCommand(0, 1);
        FutureTask<Void> inserted = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(inserted);
        inserted.get();
    }

    @Test
    public void backUpStopDuringTheFiveSecondsBeforeAnAutoSwitchStartsNoNextPhase() throws Exception {
        ServiceController<PomodoroTimerServicebackUp> controller = startBackUp(true);
        pass(60);
        stopBackUp(controller, "STOPAUTOFOREGROUND_ACTION");
        pass(10);

        assertEquals(List.of("Study 60", "Break 0"), rows());
        assertEquals(0, controller.get().getBreakReporter());
        assertNull(shadowOf(host.notificationManager).getNotification(25));
    }

    @Test
    public void backUpRecordsTheStopTimeOnTheTwentyFourHourClock() throws Exception {
        makeItThreeInTheAfternoon();
        ServiceController<PomodoroTimerServicebackUp> controller = startBackUp(false);
        pass(10);
        stopBackUp(controller, "STOP_FOREGROUND_ACTION");

        Cursor cursor = AppDatabase.getInstance(host.application).getOpenHelper().getReadableDatabase().query("SELECT date FROM DataItem");
        assertTrue(cursor.moveToFirst());
        assertTrue(cursor.getString(0).matches("\\d{4}-\\d\\d-\\d\\d 15:.*"));
        cursor.close();
    }
}
