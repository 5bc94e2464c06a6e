/*
 * Runs a Pomodoro cycle as a foreground service: focus phases alternate with short breaks, and the
 * last focus of the configured count is followed by a long break. A bound client calls startTimer
 * through the binder. Each phase start loads a looping tick sound and starts a one-second
 * CountDownTimer, whose ticks refresh notification 25 and count focus or break seconds. When a
 * phase ends, a one-shot alarm plays and setupTimer stages the next phase. That phase starts after
 * five seconds in auto-switch mode, or when a notification button sends an action to
 * onStartCommand. stopTimer writes the counted seconds to the database and returns the rows as
 * JSON.
 */
package com.pro.hour;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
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
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Also acts as its own listener for SoundPool loads and for MediaPlayer prepare, completion and
 * error events, so the sound methods can pass this instead of a new listener object. The fields
 * below hold the whole timer state and are read and written from CountDownTimer callbacks,
 * onStartCommand and direct binder calls.
 */
public class PomodoroTimerService  extends Service implements SoundPool.OnLoadCompleteListener , MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {
    /**
     * Countdown of the current phase; pauseTimer sets it to null while paused, and initTimer
     * replaces it on resume.
     */
    CountDownTimer timer;
    /**
     * Five-second delay armed when a phase ends in auto-switch mode; its onFinish starts the next
     * phase, and stopTimer cancels it.
     */
    CountDownTimer nextPhaseTimer;
    /**
     * Remaining time of the current or staged phase in milliseconds, written on each tick and by
     * setupTimer, and read by pauseTimer to resume.
     */
    long millisecondsLeft = 0;
    /**
     * Number of focus phases in one cycle; the focus whose number equals it is followed by a long
     * break instead of a short one.
     */
    int totalSession = 4;
    /**
     * Phase lengths in minutes; callers multiply by 60 * 1000, so 25 gives 1,500,000 ms.
     */
    int focusTime = 25;
    int shortBreakTime = 5;
    int longBreakTime = 15;
    /**
     * Seconds counted one per timer tick during breaks and during focus; stopTimer writes each
     * non-zero value as a database row and resets both to zero.
     */
    long breakReporterInSeconds = 0;
    long focusReporterInSeconds = 0;
    /**
     * Number of the current focus phase. startFocus increments it before its timer starts, so a
     * cycle begun with 0 shows its first focus as 1 of totalSession.
     */
    int sessionCount = 0;
    /**
     * Sample ID returned by the last load in setupSoundPool.
     */
    int sampleId = 0;
    SoundPool soundPool;
    MediaPlayer mediaPlayer;
    /**
     * True when the last sound loaded has a name ending in alarm; such sounds play once and may
     * vibrate, while all other sounds loop.
     */
    boolean isAlarmSound = false;
    /**
     * Whether the countdown is running; pauseTimer branches on it, and the notifications label
     * their button Pause or Play from it.
     */
    boolean isTicking = true;
    /**
     * Set when the cycle ends through a stop action or by skipping past the last phase; startTimer
     * clears it.
     */
    boolean isStopped = false;
    /**
     * Dialog flags for a binder client: onFinish raises the one that matches the next phase and
     * clears the others, and each phase start clears all four.
     */
    boolean showShortBreakDialog = false;
    boolean showLongBreakDialog = false;
    boolean showFocusDialog = false;
    boolean showSessionsCompletedDialog = false;
    /**
     * Set to true when a phase starts and to false when one finishes, alongside the dialog flags.
     */
    boolean cancelDialog = false;
    /**
     * When true, a finished phase leads into the next one after five seconds; when false, the user
     * starts it from the notification.
     */
    boolean autoSwitchTimer = false;
    boolean autoSwitchDone = false;
    boolean vibrate = false;
    boolean isLastFocus = false;
    /**
     * Remaining time as mm:ss text, shown in the notification and returned by getTimerStatus.
     */
    String timerStatus = "00:00";
    String activity = "Yoga";
    /**
     * Phase label shown in notifications: Focus, Short Break or Long Break.
     */
    String timeTitle = "Focus";
    /**
     * Base name of the current phase's alarm; onFinish appends _alarm to it to pick the asset
     * file.
     */
    String alarmSound = "classical";
    /**
     * Base asset names of the looping tick sounds for each phase, loaded as the name plus .mp3.
     */
    String focusTickSound="crowd";
    String shortBreakTickSound="clock";
    String longBreakTickSound="beep";
    /**
     * Alarm base names for each phase, copied into alarmSound when that phase starts.
     */
    String focusAlarmSound = "electric";
    String shortBreakAlarmSound = "classical";
    String longBreakAlarmSound = "classical";
    /**
     * True during short and long breaks; it decides which counter a tick increments and which
     * phase comes next.
     */
    boolean isBreak = false;
    boolean isSkip = false;

    /**
     * Runs once prepareAsync has finished, the first point at which playback can start. For alarm
     * sounds with vibration on, a five-second CountDownTimer that ticks each second fires a 500 ms
     * pulse on each tick, about five pulses in all.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {

        mp.start();

        if (isAlarmSound) {
            if (vibrate) {
                final Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                new CountDownTimer(5000, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // VibrationEffect exists from API 26; older releases take the plain
                        // duration in milliseconds.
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
     * On API 26 and later, a service launched through startForegroundService has to call
     * startForeground soon after, and the notification buttons launch this service that way. The
     * empty notification posted here on the same channel and ID 25 is later replaced by the full
     * one.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification notification =
                    new NotificationCompat.Builder(getApplicationContext(), "pomodoroChannel")
                            .build();
            startForeground(25, notification);
        }
    }

    /**
     * Called by SoundPool once a sample has decoded. It plays the sample at half volume with loop
     * count 0 (once) for alarms or -1 (endlessly) for tick sounds, then vibrates for alarms as
     * onPrepared does.
     */
    @Override
    public void onLoadComplete(SoundPool soundPool, final int sampleId, int status) {
        soundPool.play(sampleId, 0.5f, 0.5f, 1, isAlarmSound ? 0 : -1, 1);
        if (isAlarmSound) {
            if (vibrate) {
                final Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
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
     * Nothing to do on completion: tick sounds loop and alarms simply end.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
    }

    /**
     * Returning false reports the error as unhandled, and MediaPlayer then calls the completion
     * listener.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    /**
     * Starts a focus phase at once. It clears the dialog flags, advances sessionCount, selects the
     * focus alarm that onFinish will play, and starts the tick sound and the countdown.
     */
    void startFocus() {
        isTicking = true;
        cancelDialog = true;
        showShortBreakDialog = false;
        showLongBreakDialog =false;
        showFocusDialog =false;
        showSessionsCompletedDialog =false;
        timeTitle = "Focus";
        isBreak = false;
        // Incremented at the start of a focus, so during a focus sessionCount is that focus's own
        // number, and during the following break it still names the focus just done.
        sessionCount++;
        alarmSound = focusAlarmSound;
        initializeMediaPlayer(focusTickSound);
        // Example: focusTime 25 gives 25 * 60 * 1000 = 1,500,000 ms. The product is computed in
        // int, which holds for lengths up to 35,791 minutes.
        initTimer(focusTime * 60 * 1000);


    }

    /**
     * Same steps as startFocus for a short break, except that sessionCount stays unchanged and
     * isBreak becomes true, so the ticks count break seconds.
     */
    void startShortBreak() {
        isTicking = true;
        cancelDialog = true;
        showShortBreakDialog = false;
        showLongBreakDialog =false;
        showFocusDialog =false;
        showSessionsCompletedDialog =false;
               timeTitle = "Short Break";
        isBreak = true;
        alarmSound = shortBreakAlarmSound;
        initializeMediaPlayer(shortBreakTickSound);
        initTimer(shortBreakTime * 60 * 1000);

    }

    /**
     * Long-break counterpart of startShortBreak, using the long break's length and sounds.
     */
    void startLongBreak() {
        isTicking = true;
        cancelDialog = true;
        showShortBreakDialog = false;
        showLongBreakDialog =false;
        showFocusDialog =false;
        showSessionsCompletedDialog =false;
        timeTitle = "Long Break";
        isBreak = true;
        alarmSound = longBreakAlarmSound;
        initializeMediaPlayer(longBreakTickSound);
        initTimer(longBreakTime * 60 * 1000);


    }

    /**
     * Replaces the player with one for assets/<soundName>.mp3 and starts it as soon as
     * asynchronous preparation ends, through this.onPrepared or, for names containing none, the
     * inline listener. If the asset cannot be opened, the service stops itself and mediaPlayer is
     * left as a new, unprepared player.
     */
    void initializeMediaPlayer(String soundName) {
        Log.e("TAG", "initializeMediaPlayer: "+soundName );
        // release frees the previous player's native resources before a new player is created for
        // the next sound.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        mediaPlayer = new MediaPlayer();
        try {
            // openFd returns an offset and length inside the APK, so the three-argument
            // setDataSource is used; the descriptor is closed right after setDataSource returns.
            AssetFileDescriptor afd = getAssets().openFd(soundName + ".mp3");
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();

        } catch (IOException e) {
            e.printStackTrace();
            stopSelf();
            return;
        }
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // onFinish names alarm assets with an _alarm suffix (for example classical becomes
        // classical_alarm), which makes this true and the sound play once.
        isAlarmSound = soundName.endsWith("alarm");
        mediaPlayer.setLooping(!isAlarmSound);

        // Names containing none still play, at a near-silent volume of 0.0001, so they go through
        // the same prepare-and-start flow as audible sounds.
        if(soundName.contains("none")) {
            mediaPlayer.setVolume(0.0001f,0.0001f);

            // Same steps as this class's onPrepared; only the volume differs, because it was set
            // before preparation.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {

                    mp.start();

                    if (isAlarmSound) {
                        if (vibrate) {
                            final Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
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
            });
        } else{
            mediaPlayer.setOnPreparedListener(this);
        }
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);

        // prepareAsync returns at once; playback starts in the prepared listener, not here.
        mediaPlayer.prepareAsync();
        // The volume is set again after preparation begins: near silent for none sounds, full
        // volume otherwise.
        if(soundName.contains("none")) {
            mediaPlayer.setVolume(0.0001f,0.0001f);
        }else{
            mediaPlayer.setVolume(1f,1f);
        }
    }

    /**
     * Like initializeMediaPlayer but with no prepared listener, so the player is prepared and left
     * stopped at half volume. skipTimer uses it to stage the next phase's tick sound until
     * pauseTimer calls start.
     */
    void setupMediaPlayer(String soundName) {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        mediaPlayer = new MediaPlayer();
        try {
            AssetFileDescriptor afd = getAssets().openFd(soundName + ".mp3");
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();

        } catch (IOException e) {
            e.printStackTrace();
            stopSelf();
            return;
        }
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        isAlarmSound = soundName.endsWith("alarm");
        mediaPlayer.setLooping(!isAlarmSound);

        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);

        mediaPlayer.prepareAsync();
        if(soundName.contains("none")) {
            mediaPlayer.setVolume(0.0001f,0.0001f);
        }else{
            mediaPlayer.setVolume(0.5f,0.5f);
        }
    }

    /**
     * Loads assets/<soundName>.mp3 into a fresh SoundPool with up to four streams on the music
     * stream. Playback begins in the load-complete listener: this.onLoadComplete for audible
     * sounds, or an inline near-silent listener for names containing none.
     */
    void initializeSoundPool(String soundName) {
        if (soundPool != null) {
            soundPool.release();
        }
        isAlarmSound = soundName.endsWith("alarm");
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
        if(!soundName.contains("none")){
            soundPool.setOnLoadCompleteListener(this);
        }else{
            // Inline listener for none sounds: near-zero volume and a playback rate of 0.6,
            // otherwise the same steps as onLoadComplete.
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    soundPool.play(sampleId, 0.0001f, 0.0001f, 1, isAlarmSound ? 0 : -1, 0.6f);
                    if (isAlarmSound) {
                        if (vibrate) {
                            final Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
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
            });
        }

        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

        audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        try {

            AssetFileDescriptor afd = getAssets().openFd(soundName + ".mp3");
            // load decodes asynchronously and reports to the listener set above.
            soundPool.load(afd, 1);
            afd.close();

        } catch (IOException e) {

            e.printStackTrace();
        }

    }

    /**
     * Loads a sample and keeps its ID in sampleId. Once loaded, the sample is played looping at
     * half volume, and the stream with ID 1 is paused.
     */
    void setupSoundPool(String soundName) {
        if (soundPool != null) {
            soundPool.release();
        }
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                soundPool.play(sampleId, 0.5f, 0.5f, 1, -1, 1);
                soundPool.pause(1);
            }
        });

        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

        audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        try {

            AssetFileDescriptor afd = getAssets().openFd(soundName + ".mp3");

            sampleId = soundPool.load(afd, 1);
            afd.close();

        } catch (IOException e) {

            e.printStackTrace();
        }
    }

    /**
     * Toggles between paused and running. Pausing stops the sound, cancels the countdown and
     * refreshes the notification. Resuming builds a new countdown from millisecondsLeft, because a
     * CountDownTimer restarts from its full length, and then starts the sound again.
     */
    void pauseTimer() {
        Log.e("pauseTimer: "," has paused");
        if (isTicking) {
            isTicking = false;
            mediaPlayer.pause();
            timer.cancel();
            timer = null;
            updateNotification();
            Log.e("pauseTimer: "," paussinnnng");

        } else {
            // Example: paused three ticks into a 25-minute focus, millisecondsLeft is 1,497,000,
            // so the new countdown starts at 24:57.
            initTimer(millisecondsLeft);
            isTicking = true;
            // Looping is reapplied from isAlarmSound, so a resumed tick sound loops again and a
            // resumed alarm still plays once.
            mediaPlayer.setLooping(!isAlarmSound);
            mediaPlayer.start();
            Log.e("pauseTimer: "," playyyyyiiiinnngggg");
        }
    }


    /**
     * Ends the current phase early and moves to the next one, returning the database rows written
     * by any stopTimer call made along the way, or an empty array. In auto-switch mode the next
     * phase starts running at once. Otherwise the counters are flushed, the sound and countdown
     * are torn down, and the next phase is only staged, paused, for pauseTimer to start.
     */
    JSONArray skipTimer() {
        JSONArray jsonArray = new JSONArray();
        if (autoSwitchTimer) {
            isSkip = true;
            isTicking = false;
            // When sessionCount is past totalSession, no next phase is chosen and the notification
            // is not updated.
            if (sessionCount <= totalSession) {
                // Leaving a focus: the focus numbered totalSession leads to a long break, and any
                // earlier focus to a short break. Example with totalSession 4: skipping focus 3
                // starts a short break, and skipping focus 4 starts a long break.
                if (!isBreak) {
                    if (sessionCount == totalSession) {
                        startLongBreak();
                    } else {
                        startShortBreak();
                    }
                } else {
                    // Leaving a break: another focus follows while sessionCount is below
                    // totalSession; after the break that follows the last focus, the cycle ends.
                    if (sessionCount < totalSession) {
                        startFocus();
                    } else {
                        isStopped = true;
                        // The stop request goes through onStartCommand, whose
                        // STOPFOREGROUND_ACTION branch removes the foreground notification and
                        // stops the service without calling stopTimer again.
                        Intent stopIntent = new Intent(this, PomodoroTimerService.class);
                        stopIntent.setAction("STOPFOREGROUND_ACTION");
                        jsonArray = stopTimer();
                        startService(stopIntent);
                    }
                }
                // Refreshes the notification for the new phase; the phase starters set isTicking
                // back to true, so the button shows Pause.
                updateNotification();
            }
        } else {
            // Manual mode flushes the counted seconds first, so the returned array holds the rows
            // for the phase being skipped plus any earlier unflushed time.
            jsonArray = stopTimer();

            if (timer != null) {
                timer.cancel();
            }
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            isSkip = true;
            // isTicking stays false, so the staged phase waits and the notification offers Play.
            isTicking = false;

            if (sessionCount <= totalSession) {

                if (!isBreak) {
                    if (sessionCount == totalSession) {
                        timeTitle = "Long Break";
                        isBreak = true;
                        alarmSound = longBreakAlarmSound;
                                  // setupTimer sets the displayed time and millisecondsLeft
                                  // without starting a countdown, and setupMediaPlayer prepares
                                  // the tick sound without playing it; pauseTimer later resumes
                                  // both.
                                  setupTimer(longBreakTime * 60 * 1000);

                              setupMediaPlayer(longBreakTickSound);
                    } else {
                        timeTitle = "Short Break";
                        isBreak = true;
                        alarmSound = shortBreakAlarmSound;
                        setupTimer(shortBreakTime * 60 * 1000);
                        setupMediaPlayer(shortBreakTickSound);


                    }
                } else {

                    if (sessionCount < totalSession) {
                        timeTitle = "Focus";
                        isBreak = false;
                        // sessionCount advances here as startFocus would, because the staged focus
                        // is later started through pauseTimer, not startFocus.
                        sessionCount++;
                        alarmSound = focusAlarmSound;
                                setupTimer(focusTime * 60 * 1000);

                                setupMediaPlayer(focusTickSound);
                    } else {
                        isStopped = true;
                        Intent stopIntent = new Intent(this, PomodoroTimerService.class);
                        stopIntent.setAction("STOPFOREGROUND_ACTION");
                        // The stopTimer call at the top of this branch already reset the counters,
                        // so this call writes no further rows.
                        stopTimer();
                        startService(stopIntent);
                    }
                }

                updateNotification();
            }
        }

        return jsonArray;

    }

    /**
     * Starts a fresh countdown of the given length with one-second ticks, cancelling any previous
     * one. Each tick shows the time before subtracting a second, and counts one second toward
     * focus or break. When the countdown finishes, it plays the phase alarm and stages the
     * following phase.
     */
    void initTimer(final long milliseconds) {
        if (timer != null) {
            timer.cancel();
        }

        timerStatus = toReadableTime(milliseconds);
        Log.e("onTick: ",String.valueOf(milliseconds));
        timer = new CountDownTimer(milliseconds, 1000) {
            // Counter owned by this timer: the display steps down by exact seconds from the start
            // value, independent of jitter in millisUntilFinished.
            long millis = milliseconds;
            @Override
            public void onTick(long millisUntilFinished) {
                // CountDownTimer fires its first tick immediately. For 1,500,000 ms that tick
                // shows 25:00 and leaves millis and millisecondsLeft at 1,499,000.
                timerStatus = toReadableTime(millis);
                millis -= 1000;
                millisecondsLeft = millis;
                updateNotification();
                // isBreak was fixed when the phase started, so every tick of one phase feeds the
                // same counter.
                if (!isBreak) {
                    focusReporterInSeconds++;
                } else {
                    breakReporterInSeconds++;
                }
            }

            @Override
            public void onFinish() {

                // Shows 00:00 at the end, whatever value the last tick displayed.
                timerStatus = toReadableTime(0);
                // Plays the phase alarm, for example electric_alarm after a focus with the default
                // sound. Because the name ends in alarm, it plays once and vibrates if vibration
                // is enabled.
                initializeMediaPlayer(alarmSound+"_alarm");
                // Both branches make the same phase decision and set the same dialog flags.
                // Auto-switch mode also arms nextPhaseTimer, while manual mode relies on the
                // notification buttons to start the next phase.
                if (autoSwitchTimer) {
                    // isBreak is not changed here, so it still describes the phase that has just
                    // ended.
                    if (sessionCount <= totalSession) {
                        if (!isBreak) {
                            // Example with totalSession 4: after focus 4 the next phase is a long
                            // break; after focus 1 to 3 it is a short break.
                            if (sessionCount == totalSession) {
                                showLongBreakDialog = true;
                                showShortBreakDialog = false;
                                showFocusDialog = false;
                                showSessionsCompletedDialog = false;
                                cancelDialog = false;
                                timeTitle = "Long Break";

                                // Stages the next phase's length for the display and for
                                // millisecondsLeft without starting it.
                                setupTimer(longBreakTime*60*1000);

                                updateStartLongBreakNotification();
                            } else {
                                showShortBreakDialog = true;
                                showLongBreakDialog = false;
                                showFocusDialog = false;
                                showSessionsCompletedDialog = false;
                                cancelDialog = false;
                                timeTitle = "Short Break";
                                setupTimer(shortBreakTime*60*1000);
                                updateStartShortBreakNotification();

                            }
                        } else {
                            // After a break, the next phase is focus while sessions remain. After
                            // the long break that follows the last focus, the sessions-completed
                            // dialog is raised and the time is set to 00:00.
                            if (sessionCount != totalSession) {
                                timeTitle = "Focus";
                                showFocusDialog = true;
                                showShortBreakDialog = false;
                                showLongBreakDialog = false;
                                showSessionsCompletedDialog = false;
                                cancelDialog = false;
                                setupTimer(focusTime*60*1000);

                            } else {
                                showShortBreakDialog = false;
                                showLongBreakDialog = false;
                                showFocusDialog = false;
                                cancelDialog = false;
                                timeTitle = "Long Break";
                                showSessionsCompletedDialog = true;
                                setupTimer(0);

                            }
                            // Posts the finished-break notification, which shows Session Completed
                            // when showSessionsCompletedDialog is set.
                            updateStartFocusNotification();


                        }

                        // After five seconds decideNextOperation starts the next phase. When all
                        // sessions are completed it starts nothing, and the completed notification
                        // stays in place.
                        nextPhaseTimer = new CountDownTimer(5000,1000){

                            @Override
                            public void onTick(long millisUntilFinished) {

                            }

                            @Override
                            public void onFinish() {

                                decideNextOperation();
                                }
                        }.start();
                    }
                } else {
                    // Manual mode: the next phase is only staged, and a notification button sends
                    // FOCUS, SHORT_BREAK or LONG_BREAK to onStartCommand to start it.
                    if (sessionCount <= totalSession) {
                        if (!isBreak) {
                            if (sessionCount == totalSession) {
                                showLongBreakDialog = true;
                                showShortBreakDialog = false;
                                showFocusDialog = false;
                                showSessionsCompletedDialog = false;
                                cancelDialog = false;
                                timeTitle = "Long Break";

                                                       setupTimer(longBreakTime*60*1000);

                                updateStartLongBreakNotification();
                            } else {
                                showShortBreakDialog = true;
                                showLongBreakDialog = false;
                                showFocusDialog = false;
                                showSessionsCompletedDialog = false;
                                cancelDialog = false;
                                timeTitle = "Short Break";
                                                        setupTimer(shortBreakTime*60*1000);
                                updateStartShortBreakNotification();
                            }
                        } else {
                            if (sessionCount != totalSession) {
                                timeTitle = "Focus";
                                showFocusDialog = true;
                                showShortBreakDialog = false;
                                showLongBreakDialog = false;
                                showSessionsCompletedDialog = false;
                                cancelDialog = false;
                                setupTimer(focusTime*60*1000);
                                updateStartFocusNotification();

                            } else {
                                showSessionsCompletedDialog = true;
                                showShortBreakDialog = false;
                                showLongBreakDialog = false;
                                showFocusDialog = false;
                                cancelDialog = false;
                                timeTitle = "Long Break";
                                setupTimer(0);
                                updateStartFocusNotification();
                            }


                        }

                    }
                }

            }
        }.start();
    }

    /**
     * Stages a phase without running it: cancels the current countdown and sets the display and
     * millisecondsLeft to the given length. For example, 300,000 ms shows 05:00, and pauseTimer
     * resumes from that value.
     */
    void setupTimer(long milliseconds) {
        if (timer != null) {
            timer.cancel();
        }
        timerStatus = toReadableTime(milliseconds);
        millisecondsLeft = milliseconds;
    }

    /**
     * Rebuilds the running-phase notification from the current fields and reposts it under ID 25,
     * replacing the earlier one; it runs on every tick, on pause and after skips. Releases before
     * API 26 get no notification here.
     */
    private void updateNotification() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            RemoteViews collapsedView = new RemoteViews(getPackageName(), R.layout.notification_collapsed);
            collapsedView.setTextViewText(R.id.topTitle, getResources().getString(R.string.app_name) + " • " + activity);
            collapsedView.setTextViewText(R.id.timerTitle, timerStatus);
            // Example text: Focus • Session: 2/4.
            collapsedView.setTextViewText(R.id.timerStatusTitle, timeTitle + " • Session: " + sessionCount + "/" + totalSession);
            collapsedView.setTextViewText(R.id.pauseButton, isTicking ? "Pause" : "Play");
            Intent stop = new Intent(this, PomodoroTimerService.class);
            // Both stop actions end the cycle through onStartCommand; they differ only in whether
            // stopSelfResult or stopSelf is used there.
            if(autoSwitchTimer){
                stop.setAction("STOPAUTOFOREGROUND_ACTION");
            }else {
                stop.setAction("STOP_FOREGROUND_ACTION");
            }
            // All the service PendingIntents use request code 0 but carry different actions, so
            // each stays a separate pending intent. A mutability flag is required from API 31.
            PendingIntent stopPendingIntent = PendingIntent.getService(this, 0, stop, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE);
            Intent skip = new Intent(this, PomodoroTimerService.class);
            skip.setAction("SKIP_FOREGROUND_ACTION");
            // Created with getForegroundService, so the start this triggers obliges the service to
            // enter the foreground, as onCreate does.
            PendingIntent skipPendingIntent = PendingIntent.getForegroundService(this, 0, skip, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            Intent playOrPause = new Intent(this, PomodoroTimerService.class);
            playOrPause.setAction("PAUSE_OR_PLAYFOREGROUND_ACTION");
            PendingIntent playOrPausePendingIntent = PendingIntent.getForegroundService(this, 0, playOrPause, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

            Intent notificationIntent = new Intent(this, MainActivity.class);
            // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity forward instead of
            // stacking a new one.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(this,
                    0, notificationIntent, PendingIntent.FLAG_MUTABLE);


            collapsedView.setOnClickPendingIntent(R.id.pauseButton, playOrPausePendingIntent);
            collapsedView.setOnClickPendingIntent(R.id.skipButton, skipPendingIntent);
            collapsedView.setOnClickPendingIntent(R.id.stopButton, stopPendingIntent);


            // The same layout serves as the collapsed, heads-up and expanded views.
            NotificationCompat.Builder notification =
                    new NotificationCompat.Builder(getApplicationContext(), "pomodoroChannel")
                            .setCustomContentView(collapsedView)
                            .setCustomHeadsUpContentView(collapsedView)
                            .setCustomBigContentView(collapsedView)


                            .setSmallIcon(R.mipmap.ic_launcher)

                            .setContentIntent(pendingIntent);


            getApplicationContext().getSystemService(NotificationManager.class).notify(25, notification.build());
        }
    }

    /**
     * Posts the notification shown when a break has ended: either a sessions-completed version
     * with an Okay button that stops the service, or a finished-break version. In auto-switch mode
     * the finished-break version only announces that focus will start; in manual mode its button
     * sends FOCUS.
     */
    private void updateStartFocusNotification() {
       if(autoSwitchTimer){

           if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

               RemoteViews collapsedView = new RemoteViews(getPackageName(), R.layout.notification_finished_auto_switch_collapsed);
               collapsedView.setTextViewText(R.id.topTitle,getResources().getString(R.string.app_name)+" • "+activity);
               if(showSessionsCompletedDialog) {

                   collapsedView.setTextViewText(R.id.timerStatusTitle, "Session Completed • Session: " + sessionCount + "/" + totalSession);
                   collapsedView.setTextViewText(R.id.stopButton, "Okay");
                   Intent stop = new Intent(this, PomodoroTimerService.class);
                   // Inside the auto-switch branch this yields ENDAUTOFOREGROUND_ACTION, which
                   // onStartCommand handles by flushing the counters and stopping the service.
                   if (autoSwitchTimer){
                       stop.setAction("ENDAUTOFOREGROUND_ACTION");
                   }else {
                       stop.setAction("STOPMINUSCANCELFOREGROUND_ACTION");
                   }

                   PendingIntent stopPendingIntent = PendingIntent.getService(this, 0, stop, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE);
                   collapsedView.setOnClickPendingIntent(R.id.stopButton, stopPendingIntent);
               }else {

                   // Reached after a break ends with sessions remaining; such breaks are short
                   // breaks, since a long break only follows the last focus.
                   collapsedView.setTextViewText(R.id.timerStatusTitle, "Finished Short Break • Session: " + sessionCount + "/" + totalSession);
                   collapsedView.setTextViewText(R.id.stopButton, "Focus will start automatically");

               }

               Intent notificationIntent = new Intent(this, MainActivity.class);
               notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
               PendingIntent pendingIntent = PendingIntent.getActivity(this,
                       0, notificationIntent, PendingIntent.FLAG_MUTABLE);


               NotificationCompat.Builder notification =
                       new NotificationCompat.Builder(getApplicationContext(), "pomodoroChannel")
                               .setCustomContentView(collapsedView)
                               .setCustomHeadsUpContentView(collapsedView)
                               .setCustomBigContentView(collapsedView)

                               .setSmallIcon(R.mipmap.ic_launcher)

                               .setContentIntent(pendingIntent);


               getApplicationContext().getSystemService(NotificationManager.class).notify(25, notification.build());
           }
       }else{
           if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

               RemoteViews collapsedView = new RemoteViews(getPackageName(), R.layout.notification_finished_collapsed);
               collapsedView.setTextViewText(R.id.topTitle,getResources().getString(R.string.app_name)+" • "+activity);
               if(showSessionsCompletedDialog) {

                   collapsedView.setTextViewText(R.id.timerStatusTitle, "Session Completed • Session: " + sessionCount + "/" + totalSession);
                   collapsedView.setTextViewText(R.id.stopButton, "Okay");
                   Intent stop = new Intent(this, PomodoroTimerService.class);
                   stop.setAction("STOP_FOREGROUND_ACTION");
                   PendingIntent stopPendingIntent = PendingIntent.getService(this, 0, stop, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE);
                   collapsedView.setOnClickPendingIntent(R.id.stopButton, stopPendingIntent);
               }else {

                   collapsedView.setTextViewText(R.id.timerStatusTitle, "Finished Short Break • Session: " + sessionCount + "/" + totalSession);
                   collapsedView.setTextViewText(R.id.stopButton, "Start Focus");
                   Intent startFocus = new Intent(this, PomodoroTimerService.class);
                   startFocus.setAction("FOCUS");
                   PendingIntent startFocusPendingIntent = PendingIntent.getForegroundService(this, 0, startFocus, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
                   collapsedView.setOnClickPendingIntent(R.id.stopButton, startFocusPendingIntent);


               }

               Intent notificationIntent = new Intent(this, MainActivity.class);
               notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
               PendingIntent pendingIntent = PendingIntent.getActivity(this,
                       0, notificationIntent, PendingIntent.FLAG_MUTABLE);


               NotificationCompat.Builder notification =
                       new NotificationCompat.Builder(getApplicationContext(), "pomodoroChannel")
                               .setCustomContentView(collapsedView)
                               .setCustomHeadsUpContentView(collapsedView)
                               .setCustomBigContentView(collapsedView)

                               .setSmallIcon(R.mipmap.ic_launcher)

                               .setContentIntent(pendingIntent);


               getApplicationContext().getSystemService(NotificationManager.class).notify(25, notification.build());
           }
       }
    }

    /**
     * Posts the finished-focus notification that comes before a short break: in auto-switch mode
     * it announces the automatic start, and in manual mode its button sends SHORT_BREAK to
     * onStartCommand.
     */
    private void updateStartShortBreakNotification() {
        if(autoSwitchTimer){
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

        RemoteViews collapsedView = new RemoteViews(getPackageName(), R.layout.notification_finished_auto_switch_collapsed);
        collapsedView.setTextViewText(R.id.topTitle,getResources().getString(R.string.app_name)+" • "+activity);
        collapsedView.setTextViewText(R.id.timerStatusTitle, "Finished Focus • Session: " + sessionCount+ "/" + totalSession);
        collapsedView.setTextViewText(R.id.stopButton, "Short Break will Start Automatically");


        Intent notificationIntent = new Intent(this, MainActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this,
                0, notificationIntent, PendingIntent.FLAG_MUTABLE);


        NotificationCompat.Builder notification =
                new NotificationCompat.Builder(getApplicationContext(), "pomodoroChannel")
                        .setCustomContentView(collapsedView)
                        .setCustomHeadsUpContentView(collapsedView)
                        .setCustomBigContentView(collapsedView)

                        .setSmallIcon(R.mipmap.ic_launcher)

                        .setContentIntent(pendingIntent);


        getApplicationContext().getSystemService(NotificationManager.class).notify(25, notification.build());


    }
        }else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                RemoteViews collapsedView = new RemoteViews(getPackageName(), R.layout.notification_finished_collapsed);
                collapsedView.setTextViewText(R.id.topTitle,getResources().getString(R.string.app_name)+" • "+activity);
                collapsedView.setTextViewText(R.id.timerStatusTitle, "Finished Focus • Session: " + sessionCount+ "/" + totalSession);
                collapsedView.setTextViewText(R.id.stopButton, "Start Short Break");
                Intent shortBreak = new Intent(this, PomodoroTimerService.class);
                shortBreak.setAction("SHORT_BREAK");
                PendingIntent shortBreakPendingIntent = PendingIntent.getForegroundService(this, 0, shortBreak, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
                collapsedView.setOnClickPendingIntent(R.id.stopButton, shortBreakPendingIntent);


                Intent notificationIntent = new Intent(this, MainActivity.class);
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                PendingIntent pendingIntent = PendingIntent.getActivity(this,
                        0, notificationIntent, PendingIntent.FLAG_MUTABLE);


                NotificationCompat.Builder notification =
                        new NotificationCompat.Builder(getApplicationContext(), "pomodoroChannel")
                                .setCustomContentView(collapsedView)
                                .setCustomHeadsUpContentView(collapsedView)
                                .setCustomBigContentView(collapsedView)

                                .setSmallIcon(R.mipmap.ic_launcher)

                                .setContentIntent(pendingIntent);


                getApplicationContext().getSystemService(NotificationManager.class).notify(25, notification.build());


            }
        }
    }

    /**
     * Long-break version of updateStartShortBreakNotification, shown after the focus numbered
     * totalSession; its manual-mode button sends LONG_BREAK.
     */
    private void updateStartLongBreakNotification() {

       if(autoSwitchTimer){
           if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

               RemoteViews collapsedView = new RemoteViews(getPackageName(), R.layout.notification_finished_auto_switch_collapsed);
               collapsedView.setTextViewText(R.id.topTitle,getResources().getString(R.string.app_name)+" • "+activity);
               collapsedView.setTextViewText(R.id.timerStatusTitle, "Finished Focus • Session: " + sessionCount + "/" + totalSession);
               collapsedView.setTextViewText(R.id.stopButton, "Long Break will start Automatically");
               Intent notificationIntent = new Intent(this, MainActivity.class);
               notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
               PendingIntent pendingIntent = PendingIntent.getActivity(this,
                       0, notificationIntent, PendingIntent.FLAG_MUTABLE);


               NotificationCompat.Builder notification =
                       new NotificationCompat.Builder(getApplicationContext(), "pomodoroChannel")
                               .setCustomContentView(collapsedView)
                               .setCustomHeadsUpContentView(collapsedView)
                               .setCustomBigContentView(collapsedView)

                               .setSmallIcon(R.mipmap.ic_launcher)

                               .setContentIntent(pendingIntent);


               getApplicationContext().getSystemService(NotificationManager.class).notify(25, notification.build());


           }
       }else{
           if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

               RemoteViews collapsedView = new RemoteViews(getPackageName(), R.layout.notification_finished_collapsed);
               collapsedView.setTextViewText(R.id.topTitle,getResources().getString(R.string.app_name)+" • "+activity);
               collapsedView.setTextViewText(R.id.timerStatusTitle, "Finished Focus • Session: " + sessionCount + "/" + totalSession);
               collapsedView.setTextViewText(R.id.stopButton, "Start Long Break");
               Intent longBreak = new Intent(this, PomodoroTimerService.class);
               longBreak.setAction("LONG_BREAK");
               PendingIntent longBreakPendingIntent = PendingIntent.getForegroundService(this, 0, longBreak, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
               collapsedView.setOnClickPendingIntent(R.id.stopButton, longBreakPendingIntent);


               Intent notificationIntent = new Intent(this, MainActivity.class);
               notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
               PendingIntent pendingIntent = PendingIntent.getActivity(this,
                       0, notificationIntent, PendingIntent.FLAG_MUTABLE);


               NotificationCompat.Builder notification =
                       new NotificationCompat.Builder(getApplicationContext(), "pomodoroChannel")
                               .setCustomContentView(collapsedView)
                               .setCustomHeadsUpContentView(collapsedView)
                               .setCustomBigContentView(collapsedView)

                               .setSmallIcon(R.mipmap.ic_launcher)

                               .setContentIntent(pendingIntent);


               getApplicationContext().getSystemService(NotificationManager.class).notify(25, notification.build());


           }
       }

    }

    /**
     * Formats milliseconds as minutes:seconds, padding each part below 10 with a leading zero and
     * dropping fractions of a second. Examples: 1,500,000 gives 25:00, 65,500 gives 01:05, and
     * 7,500,000 gives 125:00, since three-digit minutes are kept as they are.
     */
    public String toReadableTime(long millis) {

        String result = "";

        long seconds = millis / 1000;
        long minutes = seconds / 60;
        seconds = seconds % 60;

        // A value whose text length is not two gets a leading zero if it is below 10; longer
        // values are appended unchanged.
        result += String.valueOf(minutes).length() != 2
                ? (minutes < 10 ? "0" + minutes : minutes)
                : minutes;

        result += ":";

        result += String.valueOf(seconds).length() != 2
                ? (seconds < 10 ? "0" + seconds : seconds)
                : seconds;

        return result;

    }

    /**
     * Defers to Service, which returns false, so onRebind is not called for later binds.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);


    }

    /**
     * Dispatches the actions sent by notification buttons and by skipTimer; a null intent or a
     * null action does nothing.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null) {
            if( intent.getAction()!=null) {
                // Sent by skipTimer after it has already run stopTimer, so this branch only leaves
                // the foreground and stops.
                if (intent.getAction().equals("STOPFOREGROUND_ACTION")) {

                    // Passing true also removes the notification.
                    stopForeground(true);
                    // stopSelfResult stops the service only if startId is the latest start
                    // request; the stopSelf calls below stop it unconditionally.
                    stopSelfResult(startId);


                } else if (intent.getAction().equals("STOPAUTOFOREGROUND_ACTION")) {
                    stopTimer();
                    isStopped = true;
                                        stopForeground(true);
                    stopSelfResult(startId);

                } else if (intent.getAction().equals("STOPMINUSCANCELFOREGROUND_ACTION")) {
                    stopTimer();
                    isStopped = true;
                    stopForeground(true);
                    stopSelfResult(startId);

                } else if (intent.getAction().equals("STOP_FOREGROUND_ACTION")) {
                    // Flushes the counted seconds to the database before stopping.
                    stopTimer();
                    isStopped = true;

                    stopForeground(true);
                    stopSelf();
                } else if (intent.getAction().equals("ENDAUTOFOREGROUND_ACTION")) {
                    stopTimer();
                    isStopped = true;

                                        stopForeground(true);
                    stopSelf();

                } else if (intent.getAction().equals("PAUSE_OR_PLAYFOREGROUND_ACTION")) {
                    // Play/Pause button of the running-phase notification.
                    pauseTimer();
                } else if (intent.getAction().equals("FOCUS")) {
                    // Manual-mode buttons of the finished-phase notifications start the next phase
                    // from its full length.
                    startFocus();
                } else if (intent.getAction().equals("SHORT_BREAK")) {
                    startShortBreak();
                } else if (intent.getAction().equals("LONG_BREAK")) {
                    startLongBreak();
                } else if (intent.getAction().equals("SKIP_FOREGROUND_ACTION")) {

                    skipTimer();

                } else if (intent.getAction().equals("PLAY_WITH_SKIP_ACTION")) {
                    // Handled the same way as the pause toggle.
                    pauseTimer();

                }


            }

        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Flips auto-switch mode; the change takes effect at the next phase end, skip or notification
     * rebuild.
     */
    public void toggleAutoSwitchTimer() {
        autoSwitchTimer = !autoSwitchTimer;
    }
    public void toggleCancel() {
        cancelDialog = !cancelDialog;
    }
    /**
     * Public setters that let a binder client change the stopped and dialog flags directly.
     */
    public void setIsStopped(boolean flag){
        isStopped = flag;
    }

    public void setCancelDialog( boolean flag){
        cancelDialog = flag;
    }

    public void setShowShortBreakDialog(boolean flag){
        showShortBreakDialog = flag;
    }

    public void setShowLongBreakDialog(boolean flag){
        showLongBreakDialog = flag;
    }

    public void setShowFocusDialog(boolean flag){
        showFocusDialog = flag;
    }

    public void setShowSessionsCompletedDialog(boolean flag){
        showSessionsCompletedDialog = flag;
    }

    /**
     * Local binder that hands back this instance, so a client in the same process calls its
     * methods directly.
     */
    private final IBinder binder = new PomodoroTimerServiceBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * getService is package-private, so only classes in com.pro.hour can reach the service through
     * it.
     */
    public class PomodoroTimerServiceBinder extends Binder {
        PomodoroTimerService getService() {
            return PomodoroTimerService.this;
        }
    }
    /**
     * Stops the countdown and frees the player when the service ends.
     */
    @Override
    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * Starts a new cycle: resets the stopped and dialog state, stores the settings, clears both
     * counters, posts the first foreground notification and starts the first focus. The
     * sessionCount argument is the count before that focus, because startFocus adds one.
     */
    void startTimer(String activity, int totalSession, int sessionCount,
                    int focusTime, String focusTickSound, String focusAlarmSound,
                    int shortBreakTime, String shortBreakTickSound, String shortBreakAlarmSound,
                    int longBreakTime, String longBreakTickSound, String longBreakAlarmSound,
                    boolean autoSwitchTimer,boolean vibrate) {

        isStopped = false;
        showShortBreakDialog = false;
                showLongBreakDialog = false;
                showFocusDialog = false;
                showSessionsCompletedDialog = false;
                cancelDialog = true;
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
                // Unpadded text: 5 gives 5:00, but initTimer inside startFocus replaces it at once
                // with toReadableTime output such as 05:00.
                timerStatus = focusTime + ":00";
                this.activity = activity;
                timeTitle = "Focus";
                breakReporterInSeconds = 0;
                focusReporterInSeconds = 0;
                this.autoSwitchTimer = autoSwitchTimer;
                this.vibrate = vibrate;
               if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            RemoteViews collapsedView = new RemoteViews(getPackageName(), R.layout.notification_collapsed);
            collapsedView.setTextViewText(R.id.topTitle,getResources().getString(R.string.app_name)+" • "+activity);
            collapsedView.setTextViewText(R.id.timerTitle, timerStatus);
            // Shows sessionCount before startFocus increments it; the first tick's notification
            // update shows the new number.
            collapsedView.setTextViewText(R.id.timerStatusTitle, timeTitle+ " • Session: " + sessionCount+"/"+totalSession);
            collapsedView.setTextViewText(R.id.pauseButton, isTicking ? "Pause" : "Play");
            Intent stop = new Intent(this, PomodoroTimerService.class);
            // This first notification always uses STOP_FOREGROUND_ACTION; updateNotification picks
            // the auto-switch variant on later updates.
            stop.setAction( "STOP_FOREGROUND_ACTION");
            PendingIntent stopPendingIntent = PendingIntent.getService(this, 0, stop, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE);
            Intent skip = new Intent(this, PomodoroTimerService.class);
            skip.setAction("SKIP_FOREGROUND_ACTION");
            PendingIntent skipPendingIntent = PendingIntent.getForegroundService(this, 0, skip, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            Intent playOrPause = new Intent(this, PomodoroTimerService.class);
            playOrPause.setAction("PAUSE_OR_PLAYFOREGROUND_ACTION");
            PendingIntent playOrPausePendingIntent = PendingIntent.getForegroundService(this, 0, playOrPause, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);



            collapsedView.setOnClickPendingIntent(R.id.pauseButton, playOrPausePendingIntent);
            collapsedView.setOnClickPendingIntent(R.id.skipButton, skipPendingIntent);
            collapsedView.setOnClickPendingIntent(R.id.stopButton, stopPendingIntent);





            Notification notification =
                    new NotificationCompat.Builder(getApplicationContext(), "pomodoroChannel")
                            .setCustomContentView(collapsedView)
                            .setCustomHeadsUpContentView(collapsedView)
                            .setCustomBigContentView(collapsedView) .setSmallIcon(R.mipmap.ic_launcher)

                            .build();
            // Same ID as the placeholder from onCreate, so this notification replaces it.
            startForeground(25, notification);
        }

        startFocus();
    }

    /**
     * Ends timing. It writes one row per non-zero counter stamped with the current time, waits for
     * each insert, resets both counters, cancels both timers and releases the player. It returns
     * the rows as JSON objects, focus first; an insert failure is printed and leaves fewer entries
     * in the array.
     */
    JSONArray stopTimer() {
        Date currentTime = Calendar.getInstance().getTime();
JSONArray array=new JSONArray();
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault());
        String currentTimeString = dateFormat.format(currentTime);
        try {
        if (focusReporterInSeconds != 0){
            // execute().get() blocks the calling thread until the background insert finishes, so
            // the rows exist when this method returns. Example: 1,500 focus ticks and 300 break
            // ticks give one row titled with the activity and 1500, and one titled Break and 300.
            array.put(new InsertDataItemAsyncTask(activity,String.valueOf(focusReporterInSeconds), currentTimeString, getApplicationContext()).execute().get());
        }

        if (breakReporterInSeconds != 0){
            array.put(new InsertDataItemAsyncTask("Break", String.valueOf(breakReporterInSeconds), currentTimeString, getApplicationContext()).execute().get());
        }
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Reset even after a failed insert, so counting for the next stop starts from zero.
        focusReporterInSeconds = 0;
        breakReporterInSeconds = 0;
        if (timer != null) {
            timer.cancel();
        }
        if (nextPhaseTimer != null) {
            nextPhaseTimer.cancel();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        return  array;
    }

    /**
     * Starts the phase that follows the one just ended, by the same rules as onFinish. After a
     * focus it starts a short break, or a long break after the last focus. After a break it starts
     * a focus while sessions remain, and after the long break of the last session it starts
     * nothing.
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
     * Writes one DataItem row off the main thread and returns it as JSON with the table's highest
     * ID, which serves as the new row's ID. As a static class it keeps no reference to the
     * service, only to the context it is given, which stopTimer passes as the application context.
     */
    private static class InsertDataItemAsyncTask extends AsyncTask<Void, Void, JSONObject> {
        String duration;
        String date;
        String title;
        Context context;

        public InsertDataItemAsyncTask(String title, String duration, String date, Context context) {
            this.duration = duration;
            this.date = date;
            this.title = title;
            this.context = context;
        }

        @Override
        protected JSONObject doInBackground(Void... voids) {
            AppDatabase db = AppDatabase.getInstance(context);
            db.dataItemDao().insertAll(new DataItem(title, duration, date));
            // The maximum ID and the last row ID are both read and printed; only maxId goes into
            // the result.
            int maxId = db.dataItemDao().getMaxId();
            int lastInsertedRowId = db.dataItemDao().getLastRowId();

            System.out.println("rowMaxID" + maxId);
            System.out.println("lastRowId " + lastInsertedRowId);
            return new DataItem(maxId, title, duration, date).toJson();
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);

        }
    }


    /**
     * Remaining time text as last set by a tick, setupTimer or startTimer.
     */
    public String getTimerStatus() {
        return timerStatus;
    }

    /**
     * Same session text as in the notification, for example Session: 2/4.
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
     * Seconds counted since the last stopTimer, which resets both counters.
     */
    public long   getBreakReporter() {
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

    /**
     * Dialog flags raised by onFinish and cleared when a phase starts.
     */
    public boolean getShowShortBreakDialog() {
        return showShortBreakDialog;
    }

    public boolean getShowLongBreakDialog() {
        return showLongBreakDialog;
    }

    public boolean getShowFocusDialog() {
        return showFocusDialog;
    }

    public boolean getShowSessionsCompletedDialog() {
        return showSessionsCompletedDialog;
    }
    /**
     * False from a phase's end until the next phase starts, and true while a phase runs.
     */
    public boolean getCancelDialog(){
        return cancelDialog;
    }



}
