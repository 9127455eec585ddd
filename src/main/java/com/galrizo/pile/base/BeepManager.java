/*
 * Plays a short beep and a short vibration together for a scan, using the activity only to reach
 * the vibrator service.
 */
package com.galrizo.pile.base;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;

/**
 * A short beep and vibration when a code is scanned.
 */
public class BeepManager {

    private Activity activity;

    public BeepManager(Activity activity) {
        this.activity = activity;
    }

    public void playBeepSoundAndVibrate() {
        // Volume 80 on ToneGenerator's 0 to 100 scale, on the notification stream.
        ToneGenerator tone = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 80);
        // startTone returns at once, so the 150 ms beep and the 200 ms vibration below run
        // together.
        tone.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(200L);
    }
}
