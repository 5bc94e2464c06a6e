/*
 * Runs a Pomodoro-style cycle of focus periods, short breaks and a long break after the last focus
 * inside an Android foreground service. CountDownTimer instances drive the cycle, and a custom
 * notification with id 25 shows its progress. A bound client calls startTimer, which stores the
 * settings and calls startFocus; each start method sets the phase fields, picks a tick sound and
 * hands the phase length to initTimer. When a countdown ends, initTimer's onFinish plays the alarm
 * and either starts the next phase five seconds later or waits for a notification button. Buttons
 * come back as intents to onStartCommand, which dispatches to pauseTimer, skipTimer, the start
 * methods or a stop path. The methods share the phase fields, one timer and one SoundPool, which
 * are replaced rather than reused; stopTimer writes the counted focus and break seconds to the
 * database before zeroing them.
 */
package com.pro.hour;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.media.SoundPool.OnLoadCompleteListener;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Registers itself as the load listener in initializeSoundPool, so onLoadComplete below starts
 * each tick or alarm sample once SoundPool has decoded it.
 */
public class PomodoroTimerServicebackUp extends Service implements SoundPool.OnLoadCompleteListener {

    /**
     * Remaining time of the current phase in milliseconds, written by each onTick and by
     * setupTimer. A cancelled CountDownTimer cannot be resumed, so pauseTimer restarts a fresh one
     * from this value.
     */
    long millisecondsLeft = 0;
    /**
     * Number of focus sessions in a cycle; the focus whose sessionCount equals this value is
     * followed by the long break instead of a short one.
     */
    int totalSession = 4;
    /**
     * Phase lengths are in minutes; the start methods multiply by 60 * 1000 in int arithmetic
     * before widening to long, so values above 35791 minutes overflow.
     */
    int focusTime = 25;
    int shortBreakTime = 5;
    int longBreakTime = 15;
    /**
     * Both counters grow by one on each onTick of the phase that is running, so they count ticks
     * of the one-second timers; stopTimer saves and resets them.
     */
    long breakReporterInSeconds = 0;
    long focusReporterInSeconds = 0;
    /**
     * Incremented when a focus starts, not when it ends, so it reads 1 during the first focus and
     * still reads 1 during the break that follows.
     */
    int sessionCount = 0;
    /**
     * Set only by setupSoundPool from SoundPool.load; onLoadComplete uses its own sampleId
     * parameter instead.
     */
    int sampleId = 0;
    /**
     * Set by initializeSoundPool from the asset name suffix; decides whether onLoadComplete loops
     * the sample or plays it once and may vibrate.
     */
    boolean isAlarmSound = false;
    /**
     * Whether the countdown runs; pauseTimer branches on it, and the notification labels its
     * button Pause or Play from it.
     */
    boolean isTicking = true;
    /**
     * These three flags are only assigned inside this class; the getters and setters below are the
     * only places that read them.
     */
    boolean isStopped = false;
    boolean showDialog = false; // false than true than false
    boolean cancelDialog = false;
    /**
     * Chooses between automatic and manual phase changes in skipTimer, initTimer's onFinish, the
     * finished notifications and the Stop button action.
     */
    boolean autoSwitchTimer = false;
    /**
     * Set by nextPhaseTimer on the first pass where the title reads "Long Break", so the dialog
     * flags are reset only on that pass.
     */
    boolean autoSwitchDone = false;

    /**
     * When true, an alarm also vibrates, driven from onLoadComplete.
     */
    boolean vibrate = false;

    boolean isLastFocus = false;


    /**
     * "MM:SS" text shown in the notification and returned by getTimerStatus.
     */
    String timerStatus = "00:00";
    String activity = "Yoga";
    /**
     * Phase label in the notification; nextPhaseTimer also compares it with "Long Break", so
     * changing these strings changes that logic.
     */
    String timeTitle = "Focus";
    /**
     * Base name of the current phase's alarm asset; onFinish appends "_alarm" and loading adds
     * ".mp3", e.g. "electric" → "electric_alarm.mp3".
     */
    String alarmSound = "classical";
    /**
     * Tick names are loaded directly as name + ".mp3"; a configured name ending in "alarm" would
     * be played once rather than looped, since initializeSoundPool checks that suffix.
     */
    String focusTickSound = "crowd", shortBreakTickSound = "clock", longBreakTickSound = "beep";
    String focusAlarmSound = "electric", shortBreakAlarmSound = "classical", longBreakAlarmSound = "classical";
    boolean isBreak = false;
    boolean isSkip = false;
    /**
     * Returned from onBind so bound clients can reach this instance.
     */
    private final IBinder binder = new PomodoroTimerServiceBinder();
    MediaPlayer mediaPlayer;
    /**
     * Countdown for the current phase; setupTimer may leave it built but not started.
     */
    CountDownTimer timer;
    /**
     * Five-second delay between an automatic phase ending and the next one starting; stopTimer
     * cancels it.
     */
    CountDownTimer nextPhaseTimer;
    /**
     * One pool at a time: each new sound releases the previous pool, which also stops any tick
     * loop it was playing.
     */
    SoundPool soundPool;


    /**
     * The PendingIntents below start this service through getForegroundService, which requires
     * startForeground soon after the start. Going foreground here on Android O and later covers
     * that, and every later notify with id 25 replaces this bare notification.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "pomodoroChannel");
            startForeground(25, builder.build());
        }
    }

    /**
     * Increments sessionCount first, so the notification shows the session now being worked. It
     * loads the focus tick sound and starts a countdown of focusTime minutes, e.g. 25 → 1,500,000
     * ms. Setting alarmSound here decides which alarm onFinish plays when this phase ends.
     */
    void startFocus() {
        isTicking = true;
        showDialog = false;
        timeTitle = "Focus";
        isBreak = false;
        sessionCount++;
        alarmSound = focusAlarmSound;
        initializeSoundPool(focusTickSound);

        initTimer(focusTime * 60 * 1000);
    }

    /**
     * Like startFocus, but for a short break and without touching sessionCount, so the break
     * belongs to the session just finished. isBreak true routes each onTick to
     * breakReporterInSeconds.
     */
    void startShortBreak() {
        isTicking = true;
        showDialog = false;
        timeTitle = "Short Break";
        isBreak = true;
        alarmSound = shortBreakAlarmSound;
        initializeSoundPool(shortBreakTickSound);
        initTimer(shortBreakTime * 60 * 1000);
    }

    /**
     * Reached from decideNextOperation, skipTimer and the LONG_BREAK action when a focus ends with
     * sessionCount equal to totalSession.
     */
    void startLongBreak() {
        isTicking = true;
        showDialog = false;
        timeTitle = "Long Break";
        isBreak = true;
        alarmSound = longBreakAlarmSound;
        initializeSoundPool(longBreakTickSound);
        initTimer(longBreakTime * 60 * 1000);
    }

    /**
     * SoundPool.load returns before the sample can play, so this method only loads one asset;
     * onLoadComplete starts playback once decoding is done.
     */
    void initializeSoundPool(String sound) {
        // Releasing first stops whatever the previous pool was playing, so a new tick sound or an
        // alarm silences the old loop.
        if (soundPool != null) {
            soundPool.release();
        }
        // e.g. "classical_alarm" → true, played once with optional vibration; "crowd" → false,
        // looped until the pool is released.
        isAlarmSound = sound.endsWith("alarm");

        // Up to four simultaneous streams, routed to the music stream so the media volume controls
        // them.
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
        soundPool.setOnLoadCompleteListener(this);
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        try {
            // A missing asset throws IOException, which is only printed; nothing loads, so no
            // sound plays and no vibration starts for this phase.
            AssetFileDescriptor afd = getAssets().openFd(sound + ".mp3");
            soundPool.load(afd, 1);
            afd.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Prepares a tick loop for a phase that has not started yet. The listener starts the loop and
     * immediately pauses stream 1, so the phase stays silent until pauseTimer resumes stream 1
     * along with the countdown.
     */
    void setupSoundPool(String sound) {
        if (soundPool != null) {
            soundPool.release();
        }
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);

        soundPool.setOnLoadCompleteListener(new OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                soundPool.play(sampleId, 0.5f, 0.5f, 1, -1, 1f);
                soundPool.pause(1);
            }
        });

        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);



        /*  Load the sound  */
        try {
            AssetFileDescriptor afd = getAssets().openFd(sound + ".mp3");
            // The returned id is stored in sampleId; playback itself uses the id passed to the
            // listener.
            sampleId = soundPool.load(afd, 1);
            afd.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles between paused and running. Pausing cancels and drops the timer; playing builds a
     * new one from millisecondsLeft through initTimer. Both branches pause or resume tick stream
     * 1.
     */
    void pauseTimer() {

        Log.e("pauseTimer: ", " has paused");
        // Pause path: isTicking flips before updateNotification, so the button then reads Play.
        if (isTicking) {
            isTicking = false;
            soundPool.pause(1);
            timer.cancel();
            timer = null;
            updateNotification();
            Log.e("pauseTimer: ", " paussinnnng");

        } else {
            // Play path: this also starts a phase prepared by setupTimer, which left
            // millisecondsLeft at the full length, e.g. a 5-minute short break starts from 300,000
            // ms. The new timer's first onTick refreshes the notification.
            initTimer(millisecondsLeft);
            isTicking = true;
            soundPool.resume(1);
            Log.e("pauseTimer: ", " playyyyyiiiinnngggg");

        }
    }

    /**
     * Ends the current phase early, in the same order as decideNextOperation: focus → short break,
     * last focus → long break, break → next focus, final break → stop. In automatic mode the next
     * phase runs at once; in manual mode it is prepared paused and waits for Play.
     */
    void skipTimer() {

        if (autoSwitchTimer) {
            isSkip = true;
            isTicking = false;
            // When sessionCount exceeds totalSession, nothing happens in either mode, not even a
            // notification refresh.
            if (sessionCount <= totalSession) {
                if (!isBreak) {
                    if (sessionCount == totalSession) {
                        startLongBreak();
                    } else {
                        startShortBreak();
                    }
                } else {
                    if (sessionCount < totalSession) {
                        startFocus();
                    } else {
                        // After the last break, stopTimer saves the counters. A self-addressed
                        // STOPFOREGROUND_ACTION intent then reaches onStartCommand, which removes
                        // the notification and stops the service without calling stopTimer again.
                        isStopped = true;
                        Intent stopIntent = new Intent(this, PomodoroTimerServicebackUp.class);
                        stopIntent.setAction("STOPFOREGROUND_ACTION");
                        stopTimer();
                        startService(stopIntent);
                    }
                }
                updateNotification();
            }
        } else {
            // Manual mode: stopTimer also writes the seconds counted so far to the database and
            // zeroes them, so each manual skip stores its own pair of rows.
            stopTimer();

            if (timer != null)
                timer.cancel();

            if (soundPool != null)
                soundPool.release();

            isSkip = true;
            // isTicking false makes the notification offer Play for the prepared phase.
            isTicking = false;
            if (sessionCount <= totalSession) {
                if (!isBreak) {
                    if (sessionCount == totalSession) {
                        showDialog = false;
                        timeTitle = "Long Break";
                        isBreak = true;
                        alarmSound = longBreakAlarmSound;
                        // setupTimer leaves the countdown unstarted and setupSoundPool leaves the
                        // tick loop paused; pauseTimer later starts both.
                        setupTimer(longBreakTime * 60 * 1000);
                        setupSoundPool(longBreakTickSound);
                    } else {
                        showDialog = false;
                        timeTitle = "Short Break";
                        isBreak = true;
                        alarmSound = shortBreakAlarmSound;
                        setupTimer(shortBreakTime * 60 * 1000);
                        setupSoundPool(shortBreakTickSound);
                    }
                } else {
                    if (sessionCount < totalSession) {
                        showDialog = false;
                        timeTitle = "Focus";
                        isBreak = false;
                        // sessionCount advances here because the focus is only prepared;
                        // pauseTimer's play path does not go through startFocus, which would
                        // otherwise increment it.
                        sessionCount++;
                        alarmSound = focusAlarmSound;
                        setupTimer(focusTime * 60 * 1000);
                        setupSoundPool(focusTickSound);
                    } else {
                        isStopped = true;
                        Intent stopIntent = new Intent(this, PomodoroTimerServicebackUp.class);
                        stopIntent.setAction("STOPFOREGROUND_ACTION");
                        stopTimer();
                        startService(stopIntent);
                    }
                }
                updateNotification();
            }
        }

    }


    /**
     * Builds and starts the running countdown with a one-second interval, replacing any existing
     * timer so only one drives the notification. onTick keeps millisecondsLeft, timerStatus and
     * the counters current; onFinish plays the alarm and arranges the next phase.
     */
    void initTimer(long milliseconds) {

        if (timer != null)
            timer.cancel();
        Log.e("onTick: ", String.valueOf(milliseconds));
        timer =
                new CountDownTimer(milliseconds, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        millisecondsLeft = millisUntilFinished;

                        Log.e("onTick: ", String.valueOf(millisUntilFinished));
                        timerStatus = toReadableTime(millisUntilFinished);
                        updateNotification();


                        // isBreak is read at tick time, so each tick counts toward the phase the
                        // fields describe right then.
                        if (!isBreak) {
                            focusReporterInSeconds++;
                        } else {
                            breakReporterInSeconds++;
                        }
                    }

                    @Override
                    public void onFinish() {
                        timerStatus = toReadableTime(0);
                        // e.g. alarmSound "electric" loads "electric_alarm.mp3", which is played
                        // once and vibrates if enabled. Loading releases the old pool, which stops
                        // the tick loop.
                        initializeSoundPool(alarmSound + "_alarm");

                        // Automatic mode: setupTimer shows the next phase's full length without
                        // starting it, a finished notification is posted, and nextPhaseTimer
                        // starts the next phase five seconds later.
                        if (autoSwitchTimer) {
                            if (sessionCount <= totalSession) {
                                if (!isBreak) {
                                    if (sessionCount == totalSession) {
                                        showDialog = true;
                                        timeTitle = "Long Break";
                                        setupTimer(longBreakTime * 60 * 1000);
                                        updateStartLongBreakNotification();
                                    } else {
                                        showDialog = true;
                                        timeTitle = "Short Break";

                                        setupTimer(shortBreakTime * 60 * 1000);
                                        updateStartShortBreakNotification();
                                    }
                                } else {
                                    // A break ended with sessionCount equal to totalSession, i.e.
                                    // the long break. Nothing is prepared, and decideNextOperation
                                    // below finds no phase to start.
                                    if (sessionCount == totalSession) {
                                        showDialog = true;
                                        cancelDialog = false;
                                        timeTitle = "Long Break";
                                    } else {
                                        timeTitle = "Focus";
                                        showDialog = true;
                                        setupTimer(focusTime * 60 * 1000);
                                        updateStartFocusNotification();
                                    }
                                }

                                // Only the delayed onFinish matters here. stopTimer cancels this
                                // timer, so stopping during the five seconds prevents the switch.
                                nextPhaseTimer = new CountDownTimer(5000, 1000) {
                                    @Override
                                    public void onTick(long l) {

                                    }

                                    @Override
                                    public void onFinish() {
                                        // "Long Break" here means either the last focus or the
                                        // long break has just ended. On the pass where
                                        // autoSwitchDone is false, the next phase is started, the
                                        // dialog flags are reset and the flag is set. On later
                                        // passes, only decideNextOperation runs.
                                        if (!(getTimerStatusTitle().equals("Long Break"))) {
                                            decideNextOperation();
                                            showDialog = false;
                                            cancelDialog = true;
                                        } else {
                                            if (!autoSwitchDone) {
                                                decideNextOperation();
                                                showDialog = false;
                                                cancelDialog = true;
                                                autoSwitchDone = true;
                                            } else {
                                                decideNextOperation();
                                            }
                                        }
                                    }
                                }.start();

                            }
                        } else {
                            // Manual mode: same preparation and notifications but no delay timer.
                            // The notification button sends FOCUS, SHORT_BREAK or LONG_BREAK back
                            // to onStartCommand, which starts the phase.
                            if (sessionCount <= totalSession) {
                                if (!isBreak) {
                                    if (sessionCount == totalSession) {
                                        showDialog = true;
                                        timeTitle = "Long Break";
                                        setupTimer(longBreakTime * 60 * 1000);
                                        updateStartLongBreakNotification();
                                    } else {
                                        showDialog = true;
                                        timeTitle = "Short Break";

                                        setupTimer(shortBreakTime * 60 * 1000);
                                        updateStartShortBreakNotification();
                                    }
                                } else {
                                    if (sessionCount == totalSession) {
                                        showDialog = true;
                                        cancelDialog = false;
                                        timeTitle = "Long Break";
                                    } else {
                                        timeTitle = "Focus";
                                        showDialog = true;
                                        setupTimer(focusTime * 60 * 1000);
                                        updateStartFocusNotification();
                                    }
                                }
                            }
                        }


                    }
                };
        // Starting the timer is what separates this method from setupTimer, which leaves its timer
        // idle.
        timer.start();

    }

    /**
     * Prepares a countdown without starting it. timerStatus and millisecondsLeft show the full
     * length, e.g. 15 minutes → "15:00" and 900,000 ms, so pauseTimer's play path can start it
     * through initTimer, which replaces this instance.
     */
    void setupTimer(long milliseconds) {
        if (timer != null)
            timer.cancel();
        timerStatus = toReadableTime(milliseconds);
        millisecondsLeft = milliseconds;
        timer =
                new CountDownTimer(milliseconds, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        millisecondsLeft = millisUntilFinished;
                        timerStatus = toReadableTime(millisUntilFinished);
                        updateNotification();


                        if (!isBreak) {
                            focusReporterInSeconds++;
                        } else {
                            breakReporterInSeconds++;
                        }
                    }

                    @Override
                    public void onFinish() {
                        timerStatus = toReadableTime(0);
                        initializeSoundPool(alarmSound + "_alarm");

                        if (sessionCount <= totalSession) {
                            if (!isBreak) {
                                if (sessionCount == totalSession) {
                                    // Reassigns timer from inside the finishing timer's callback;
                                    // the finished instance is simply dropped.
                                    setupTimer(longBreakTime * 60 * 1000);

                                    showDialog = false;
                                    timeTitle = "Long Break";
                                    isBreak = true;
                                    alarmSound = longBreakAlarmSound;
                                    updateStartLongBreakNotification();
                                } else {
                                    showDialog = false;
                                    timeTitle = "Short Break";
                                    isBreak = true;
                                    alarmSound = shortBreakAlarmSound;
                                    setupTimer(shortBreakTime * 60 * 1000);
                                    updateStartShortBreakNotification();
                                }
                            } else {
                                showDialog = false;
                                timeTitle = "Focus";
                                isBreak = false;
                                sessionCount++;
                                alarmSound = focusAlarmSound;
                                setupTimer(focusTime * 60 * 1000);
                                updateStartFocusNotification();
                            }
                        }
                    }
                };

    }

    /**
     * Rebuilds the whole running notification on every tick of initTimer's and setupTimer's
     * timers, because a RemoteViews is posted as a complete set of views. Posting with id 25
     * replaces the foreground notification instead of adding another. Does nothing below Android
     * O.
     */
    private void updateNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.notification_collapsed);
            contentView.setTextViewText(R.id.topTitle, getResources().getString(R.string.app_name) + " • " + activity);
            contentView.setTextViewText(R.id.timerTitle, timerStatus);
            contentView.setTextViewText(R.id.timerStatusTitle, timeTitle + " • Session: " + sessionCount + "/" + totalSession);
            contentView.setTextViewText(R.id.pauseButton, isTicking?"Pause":"Play");

            Intent stopIntent = new Intent(this, PomodoroTimerServicebackUp.class);

            // Both Stop actions save the counters and stop the service; the manual one also clears
            // the dialog flags.
            if (autoSwitchTimer)
                stopIntent.setAction("STOPAUTOFOREGROUND_ACTION");
            else
                stopIntent.setAction("STOP_FOREGROUND_ACTION");

            // All PendingIntents here share request code 0 and stay distinct because their intents
            // differ by action. FLAG_CANCEL_CURRENT discards any earlier stop PendingIntent with
            // the same action before creating this one.
            PendingIntent pendingStopIntent = PendingIntent.getService(this, 0, stopIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE);

            Intent skipIntent = new Intent(this, PomodoroTimerServicebackUp.class);
            skipIntent.setAction("SKIP_FOREGROUND_ACTION");
            // getForegroundService starts the service as a foreground service if it is not
            // running.
            PendingIntent pendingSkipIntent = PendingIntent.getForegroundService(this, 0, skipIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);


            Intent playIntent = new Intent(this, PomodoroTimerServicebackUp.class);
            playIntent.setAction("PAUSE_OR_PLAYFOREGROUND_ACTION");
            PendingIntent pendingPlayIntent = PendingIntent.getForegroundService(this, 0, playIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);


            // Tapping the notification body brings MainActivity forward, reusing an instance
            // already on top instead of stacking a new one.
            Intent notificationIntent = new Intent(this, MainActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_MUTABLE);


            contentView.setOnClickPendingIntent(R.id.pauseButton, pendingPlayIntent);
            contentView.setOnClickPendingIntent(R.id.skipButton, pendingSkipIntent);
            contentView.setOnClickPendingIntent(R.id.stopButton, pendingStopIntent);

            NotificationCompat.Builder notification = new NotificationCompat.Builder(getApplicationContext(), "pomodoroChannel")
                    .setCustomContentView(contentView)
                    .setCustomHeadsUpContentView(contentView)
                    .setCustomBigContentView(contentView)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentIntent(pendingIntent);

            NotificationManager notificationManager = getApplicationContext().getSystemService(NotificationManager.class);
            notificationManager.notify(25, notification.build());
        }

    }

    /**
     * Posts the finished-break notification over id 25, announcing that focus comes next; the
     * layout and button depend on autoSwitchTimer. When sessionCount equals totalSession, it
     * instead reports the cycle complete, with an Okay button that stops the service.
     */
    private void updateStartFocusNotification() {
        if (autoSwitchTimer) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.notification_finished_auto_switch_collapsed);
                contentView.setTextViewText(R.id.topTitle, getResources().getString(R.string.app_name) + " • " + activity);


                if (sessionCount == totalSession) {
                    contentView.setTextViewText(R.id.timerStatusTitle, "Session Completed • Session: " + sessionCount + "/" + totalSession);
                    contentView.setTextViewText(R.id.stopButton, "Okay");


                    Intent stopIntent = new Intent(this, PomodoroTimerServicebackUp.class);
                    // This branch is only entered when autoSwitchTimer is true, so Okay sends
                    // ENDAUTOFOREGROUND_ACTION.
                    if (autoSwitchTimer)
                        stopIntent.setAction("ENDAUTOFOREGROUND_ACTION");
                    else
                        stopIntent.setAction("STOPMINUSCANCELFOREGROUND_ACTION");
                    PendingIntent pendingStopIntent = PendingIntent.getService(this, 0, stopIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE);
                    contentView.setOnClickPendingIntent(R.id.stopButton, pendingStopIntent);
                } else {
                    contentView.setTextViewText(R.id.timerStatusTitle, "Finished Short Break • Session: " + sessionCount + "/" + totalSession);
                    // Text only: the button gets no click action, because nextPhaseTimer starts
                    // focus by itself.
                    contentView.setTextViewText(R.id.stopButton, "Focus will start automatically");
                }

                Intent notificationIntent = new Intent(this, MainActivity.class);
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_MUTABLE);


                NotificationCompat.Builder notification = new NotificationCompat.Builder(getApplicationContext(), "pomodoroChannel")
                        .setCustomContentView(contentView)
                        .setCustomHeadsUpContentView(contentView)
                        .setCustomBigContentView(contentView)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentIntent(pendingIntent);

                NotificationManager notificationManager = getApplicationContext().getSystemService(NotificationManager.class);
                notificationManager.notify(25, notification.build());
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.notification_finished_collapsed);
                contentView.setTextViewText(R.id.topTitle, getResources().getString(R.string.app_name) + " • " + activity);


                if (sessionCount == totalSession) {
                    contentView.setTextViewText(R.id.timerStatusTitle, "Session Completed • Session: " + sessionCount + "/" + totalSession);
                    contentView.setTextViewText(R.id.stopButton, "Okay");


                    Intent stopIntent = new Intent(this, PomodoroTimerServicebackUp.class);
                    // Manual Okay sends STOP_FOREGROUND_ACTION, which saves the counters, clears
                    // the dialog flags and stops the service.
                    stopIntent.setAction("STOP_FOREGROUND_ACTION");
                    PendingIntent pendingStopIntent = PendingIntent.getService(this, 0, stopIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE);
                    contentView.setOnClickPendingIntent(R.id.stopButton, pendingStopIntent);

                } else {
                    contentView.setTextViewText(R.id.timerStatusTitle, "Finished Short Break • Session: " + sessionCount + "/" + totalSession);
                    contentView.setTextViewText(R.id.stopButton, "Start Focus");

                    Intent focusIntent = new Intent(this, PomodoroTimerServicebackUp.class);
                    // Start Focus sends FOCUS; onStartCommand then calls startFocus, which
                    // increments sessionCount.
                    focusIntent.setAction("FOCUS");
                    PendingIntent pendingFocusIntent = PendingIntent.getForegroundService(this, 0, focusIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
                    contentView.setOnClickPendingIntent(R.id.stopButton, pendingFocusIntent);
                }

                Intent notificationIntent = new Intent(this, MainActivity.class);
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_MUTABLE);


                NotificationCompat.Builder notification = new NotificationCompat.Builder(getApplicationContext(), "pomodoroChannel")
                        .setCustomContentView(contentView)
                        .setCustomHeadsUpContentView(contentView)
                        .setCustomBigContentView(contentView)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentIntent(pendingIntent);

                NotificationManager notificationManager = getApplicationContext().getSystemService(NotificationManager.class);
                notificationManager.notify(25, notification.build());
            }
        }


    }

    /**
     * Posts the finished-focus notification announcing a short break. The automatic layout only
     * informs; the manual layout's button sends SHORT_BREAK to onStartCommand.
     */
    private void updateStartShortBreakNotification() {
        if (autoSwitchTimer) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.notification_finished_auto_switch_collapsed);
                contentView.setTextViewText(R.id.topTitle, getResources().getString(R.string.app_name) + " • " + activity);


                // sessionCount still holds the focus that ended, e.g. "Finished Focus • Session:
                // 2/4".
                contentView.setTextViewText(R.id.timerStatusTitle, "Finished Focus • Session: " + sessionCount + "/" + totalSession);
                contentView.setTextViewText(R.id.stopButton, "Short Break will Start Automatically");


                Intent notificationIntent = new Intent(this, MainActivity.class);
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_MUTABLE);


                NotificationCompat.Builder notification = new NotificationCompat.Builder(getApplicationContext(), "pomodoroChannel")
                        .setCustomContentView(contentView)
                        .setCustomHeadsUpContentView(contentView)
                        .setCustomBigContentView(contentView)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentIntent(pendingIntent);

                NotificationManager notificationManager = getApplicationContext().getSystemService(NotificationManager.class);
                notificationManager.notify(25, notification.build());
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.notification_finished_collapsed);
                contentView.setTextViewText(R.id.topTitle, getResources().getString(R.string.app_name) + " • " + activity);


                contentView.setTextViewText(R.id.timerStatusTitle, "Finished Focus • Session: " + sessionCount + "/" + totalSession);
                contentView.setTextViewText(R.id.stopButton, "Start Short Break");


                Intent breakIntent = new Intent(this, PomodoroTimerServicebackUp.class);
                breakIntent.setAction("SHORT_BREAK");
                PendingIntent pendingShortBreakIntent = PendingIntent.getForegroundService(this, 0, breakIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
                contentView.setOnClickPendingIntent(R.id.stopButton, pendingShortBreakIntent);


                Intent notificationIntent = new Intent(this, MainActivity.class);
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_MUTABLE);


                NotificationCompat.Builder notification = new NotificationCompat.Builder(getApplicationContext(), "pomodoroChannel")
                        .setCustomContentView(contentView)
                        .setCustomHeadsUpContentView(contentView)
                        .setCustomBigContentView(contentView)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentIntent(pendingIntent);

                NotificationManager notificationManager = getApplicationContext().getSystemService(NotificationManager.class);
                notificationManager.notify(25, notification.build());
            }
        }


    }

    /**
     * Same as the short-break version, but for the last focus; the manual button sends LONG_BREAK,
     * which calls startLongBreak.
     */
    private void updateStartLongBreakNotification() {
        if (autoSwitchTimer) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.notification_finished_auto_switch_collapsed);
                contentView.setTextViewText(R.id.topTitle, getResources().getString(R.string.app_name) + " • " + activity);


                contentView.setTextViewText(R.id.timerStatusTitle, "Finished Focus • Session: " + sessionCount + "/" + totalSession);
                contentView.setTextViewText(R.id.stopButton, "Long Break will start Automatically");


                Intent notificationIntent = new Intent(this, MainActivity.class);
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_MUTABLE);


                NotificationCompat.Builder notification = new NotificationCompat.Builder(getApplicationContext(), "pomodoroChannel")
                        .setCustomContentView(contentView)
                        .setCustomHeadsUpContentView(contentView)
                        .setCustomBigContentView(contentView)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentIntent(pendingIntent);

                NotificationManager notificationManager = getApplicationContext().getSystemService(NotificationManager.class);
                notificationManager.notify(25, notification.build());
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.notification_finished_collapsed);
                contentView.setTextViewText(R.id.topTitle, getResources().getString(R.string.app_name) + " • " + activity);


                contentView.setTextViewText(R.id.timerStatusTitle, "Finished Focus • Session: " + sessionCount + "/" + totalSession);
                contentView.setTextViewText(R.id.stopButton, "Start Long Break");


                Intent breakIntent = new Intent(this, PomodoroTimerServicebackUp.class);
                breakIntent.setAction("LONG_BREAK");
                PendingIntent pendingLongBreakIntent = PendingIntent.getForegroundService(this, 0, breakIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
                contentView.setOnClickPendingIntent(R.id.stopButton, pendingLongBreakIntent);


                Intent notificationIntent = new Intent(this, MainActivity.class);
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_MUTABLE);


                NotificationCompat.Builder notification = new NotificationCompat.Builder(getApplicationContext(), "pomodoroChannel")
                        .setCustomContentView(contentView)
                        .setCustomHeadsUpContentView(contentView)
                        .setCustomBigContentView(contentView)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentIntent(pendingIntent);

                NotificationManager notificationManager = getApplicationContext().getSystemService(NotificationManager.class);
                notificationManager.notify(25, notification.build());
            }
        }

    }

    /**
     * Truncates partial seconds and zero-pads both parts to two digits, e.g. 65,999 ms → 65 s →
     * "01:05". Minutes are not wrapped into hours, so 6,000,000 ms gives "100:00".
     */
    public String toReadableTime(long milliseconds) {
        long second = (milliseconds / 1000) % 60;
        long minute = (milliseconds / 1000) / 60;
        String minuteInString = String.valueOf(minute);
        String secondInString = String.valueOf(second);
        return (minute < 10 ? "0" + minuteInString : minuteInString) + ":" + (second < 10 ? "0" + secondInString : secondInString);
    }

    /**
     * Dispatches notification-button and self-sent intents by action; unknown actions and intents
     * without an action do nothing. The stop variants differ in whether they save through
     * stopTimer and whether they reset the dialog flags. They also differ in
     * stopSelfResult(startId), which stops only if no newer start arrived, versus stopSelf, which
     * stops regardless.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null && intent.getAction() != null) {
            // Sent by skipTimer after it has already run stopTimer, so this branch only raises
            // cancelDialog and leaves the foreground.
            if (intent.getAction().equals("STOPFOREGROUND_ACTION")) {

                cancelDialog = true;
                stopForeground(true);
                stopSelfResult(startId);
            } else if (intent.getAction().equals("STOPAUTOFOREGROUND_ACTION")) {

                stopTimer();
                isStopped = true;
                stopForeground(true);
                stopSelfResult(startId);
            } else if (intent.getAction().equals("STOPMINUSCANCELFOREGROUND_ACTION")) {
                stopTimer();
                isStopped = true;
                cancelDialog = true;
                showDialog = false;
                stopForeground(true);
                stopSelfResult(startId);


            } else if (intent.getAction().equals("STOP_FOREGROUND_ACTION")) {
                stopTimer();
                cancelDialog = true;
                isStopped = true;
                showDialog = false;
                stopForeground(true);
                stopSelf();
            } else if (intent.getAction().equals("ENDAUTOFOREGROUND_ACTION")) {
                stopTimer();
                cancelDialog = true;
                isStopped = true;
                showDialog = false;
                stopForeground(true);
                stopSelf();
            } else if (intent.getAction().equals("PAUSE_OR_PLAYFOREGROUND_ACTION")) {
                pauseTimer();
            } else if (intent.getAction().equals("FOCUS")) {
                // startFocus already clears showDialog; cancelDialog is raised after the phase has
                // started, as nextPhaseTimer does in automatic mode.
                startFocus();
                showDialog = false;
                cancelDialog = true;
            } else if (intent.getAction().equals("SHORT_BREAK")) {
                startShortBreak();
                showDialog = false;
                cancelDialog = true;
            } else if (intent.getAction().equals("LONG_BREAK")) {
                startLongBreak();
                showDialog = false;
                cancelDialog = true;
            } else if (intent.getAction().equals("SKIP_FOREGROUND_ACTION")) {
                skipTimer();
            } else if (intent.getAction().equals("PLAY_WITH_SKIP_ACTION")) {
                pauseTimer();
            }
        }
        // The base Service result lets the system restart the service after it is killed, normally
        // with a null intent, which the check above ignores.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Bound clients receive the binder and call getService to reach startTimer and the getters
     * directly on this instance.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        soundPool.play(sampleId, 0.5f, 0.5f, 1, isAlarmSound ? 0 : -1, 1f);
        if (isAlarmSound) {
            if (vibrate) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                // Vibration runs beside the alarm as 500 ms pulses, one on each tick of a
                // five-second timer, about one per second. The pre-O branch uses the older
                // vibrate(long) call.
                new CountDownTimer(5000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
                        } else {
                            vibrator.vibrate(500);
                        }

                    }

                    @Override
                    public void onFinish() {

                    }
                }.start();


            }
        }
    }


    /**
     * Entry point for bound clients: copies every setting, zeroes the counters and dialog flags,
     * enters the foreground with a running notification and starts the first focus. sessionCount
     * is the number of sessions already done, since startFocus adds one: passing 0 shows session 1
     * of totalSession.
     */
    void startTimer(
            String activity,
            int totalSession, int sessionCount, int focusTime, String focusTickSound, String focusAlarmSound,
            int shortBreakTime, String shortBreakTickSound, String shortBreakAlarmSound,
            int longBreakTime, String longBreakTickSound, String longBreakAlarmSound,
            boolean autoSwitchTimer, boolean vibrate
    ) {
        isStopped = false;
        showDialog = false;
        cancelDialog = false;
        this.totalSession = totalSession;
        this.focusTime = focusTime;
        this.focusAlarmSound = focusAlarmSound;
        this.focusTickSound = focusTickSound;
        this.shortBreakTime = shortBreakTime;
        this.shortBreakAlarmSound = shortBreakAlarmSound;
        this.shortBreakTickSound = shortBreakTickSound;
        this.longBreakAlarmSound = longBreakAlarmSound;
        this.longBreakTickSound = longBreakTickSound;
        this.longBreakTime = longBreakTime;
        this.sessionCount = sessionCount;
        // Not zero-padded like toReadableTime, so a focusTime of 5 reads "5:00" until the first
        // tick reformats it.
        this.timerStatus = focusTime + ":00";
        this.activity = activity;
        this.timeTitle = "Focus";
        breakReporterInSeconds = 0;
        focusReporterInSeconds = 0;
        this.autoSwitchTimer = autoSwitchTimer;
        this.vibrate = vibrate;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.notification_collapsed);
            contentView.setTextViewText(R.id.topTitle, getResources().getString(R.string.app_name) + " • " + activity);
            contentView.setTextViewText(R.id.timerTitle, timerStatus);
            contentView.setTextViewText(R.id.timerStatusTitle, timeTitle + " • Session: " + sessionCount + "/" + totalSession);
            contentView.setTextViewText(R.id.pauseButton, isTicking?"Pause":"Play");

            Intent stopIntent = new Intent(this, PomodoroTimerServicebackUp.class);
            // This first Stop button always sends STOP_FOREGROUND_ACTION; from the first tick on,
            // updateNotification picks the action from autoSwitchTimer.
            stopIntent.setAction("STOP_FOREGROUND_ACTION");
            PendingIntent pendingStopIntent = PendingIntent.getService(this, 0, stopIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE);

            Intent skipIntent = new Intent(this, PomodoroTimerServicebackUp.class);
            skipIntent.setAction("SKIP_FOREGROUND_ACTION");
            PendingIntent pendingSkipIntent = PendingIntent.getForegroundService(this, 0, skipIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);


            Intent playIntent = new Intent(this, PomodoroTimerServicebackUp.class);
            playIntent.setAction("PAUSE_OR_PLAYFOREGROUND_ACTION");
            PendingIntent pendingPlayIntent = PendingIntent.getForegroundService(this, 0, playIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);


            contentView.setOnClickPendingIntent(R.id.pauseButton, pendingPlayIntent);
            contentView.setOnClickPendingIntent(R.id.skipButton, pendingSkipIntent);
            contentView.setOnClickPendingIntent(R.id.stopButton, pendingStopIntent);


            NotificationCompat.Builder notification = new NotificationCompat.Builder(getApplicationContext(), "pomodoroChannel")
                    .setCustomContentView(contentView)
                    .setCustomHeadsUpContentView(contentView)
                    .setCustomBigContentView(contentView)
                    .setSmallIcon(R.mipmap.ic_launcher);

            // Uses the same id 25, so it replaces the bare notification from onCreate.
            startForeground(25, notification.build());
        }


        startFocus();

    }

    /**
     * Cancels both timers so neither can fire later and releases the pool. It then inserts two
     * rows, one titled with the activity and holding focus seconds, one titled "Break". Zeroing
     * the counters afterwards makes the next save start from 0.
     */
    void stopTimer() {
        if (timer != null)
            timer.cancel();
        if (nextPhaseTimer != null)
            nextPhaseTimer.cancel();

        if (soundPool != null) {
            soundPool.release();
        }

        Date c = Calendar.getInstance().getTime();
        // In SimpleDateFormat, S is milliseconds, so six S letters pad the millisecond count to
        // six digits, e.g. 45 ms → "000045".
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault());
        String formattedDate = df.format(c);

        // Both inserts run on AsyncTasks off the main thread and carry the same timestamp.
        new InsertDataItemAsyncTask(activity, String.valueOf(focusReporterInSeconds), formattedDate, getApplicationContext()).execute();
        new InsertDataItemAsyncTask("Break", String.valueOf(breakReporterInSeconds), formattedDate, getApplicationContext()).execute();

        focusReporterInSeconds = 0;
        breakReporterInSeconds = 0;

    }

    /**
     * After a focus, starts a long break if that was the last session, otherwise a short break.
     * After a break, starts the next focus while sessions remain. After the final break, or when
     * sessionCount exceeds totalSession, it starts nothing.
     */
    void decideNextOperation() {
        if (sessionCount <= totalSession) {
            if (!isBreak) {
                if (sessionCount == totalSession) {
                    startLongBreak();
                } else {
                    startShortBreak();
                }
            } else {
                if (sessionCount < totalSession) {
                    startFocus();
                }
            }
        }

    }

    /**
     * getService hands bound clients this service instance, so their calls run directly on the
     * caller's thread rather than through onStartCommand.
     */
    public class PomodoroTimerServiceBinder extends Binder {
        PomodoroTimerServicebackUp getService() {
            return PomodoroTimerServicebackUp.this;
        }
    }

    /**
     * Affects later decisions only; a nextPhaseTimer already running still calls
     * decideNextOperation when it finishes.
     */
    public void toggleAutoSwitchTimer() {
        autoSwitchTimer = !autoSwitchTimer;
    }

    /**
     * The toggles flip whatever onStartCommand or the timers set last; the setters below assign
     * directly.
     */
    public void toggleCancel() {
        cancelDialog = !cancelDialog;
    }

    public void toggleShowDialog() {
        showDialog = !showDialog;
    }

    public void setIsStopped(boolean isStopped) {
        this.isStopped = isStopped;
    }

    public void setCancelDialog(boolean cancelDialog) {
        this.cancelDialog = cancelDialog;
    }

    public void setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
    }


    public String getTimerStatus() {
        return timerStatus;
    }

    /**
     * e.g. sessionCount 2 and totalSession 4 → "Session: 2/4".
     */
    public String getSessionStatus() {
        return "Session: " + sessionCount + "/" + totalSession;
    }


    public boolean getIsTicking() {
        return isTicking;
    }


    public String getTimerStatusTitle() {
        return timeTitle;
    }

    public String getActivityTitle() {
        return activity;
    }

    /**
     * Tick counts since the last stopTimer, one per second of countdown.
     */
    public long getBreakReporter() {
        return breakReporterInSeconds;
    }

    public long getFocusReporter() {
        return focusReporterInSeconds;
    }

    public boolean getIsLastFocus() {
        return isLastFocus;
    }


    public boolean getIsStopped() {
        return isStopped;
    }


    public boolean getShowDialog() {
        return showDialog;
    }


    public boolean getCancelDialog() {
        return cancelDialog;
    }

    /**
     * Static, so the task holds no reference to the service; it keeps only the context passed in,
     * which stopTimer supplies as the application context.
     */
    private static class InsertDataItemAsyncTask extends AsyncTask<Void, Void, Void> {

        String duration, date, title;
        Context context;

        public InsertDataItemAsyncTask(String title, String duration, String date, Context context) {
            this.duration = duration;
            this.date = date;
            this.title = title;
            this.context = context;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Gets the shared database instance and inserts one DataItem made of title, duration
            // in seconds as text, and timestamp.
            AppDatabase appDatabase = AppDatabase.getInstance(context);
            DataItem dataItem = new DataItem(title, duration, date);
            appDatabase.dataItemDao().insertAll(dataItem);
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
        }
    }
}
