/*
 * Controls whatever player the audio service routes media keys to by sending it key events. Each
 * public method sends one press of one key through pressKey.
 */
package cn.belrotor.launcher2.util;

import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;

/**
 * Drives the music player through the media keys (previous, next, play, pause).
 */
public class MusicController {
    private final AudioManager audioManager;

    public MusicController(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    private void pressKey(int keyCode) {
        // A press is sent as a down event and then an up event with the same key code, the same
        // pair a hardware media button produces.
        audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    public void previous() {
        pressKey(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
    }

    public void next() {
        pressKey(KeyEvent.KEYCODE_MEDIA_NEXT);
    }

    public void play() {
        pressKey(KeyEvent.KEYCODE_MEDIA_PLAY);
    }

    public void pause() {
        pressKey(KeyEvent.KEYCODE_MEDIA_PAUSE);
    }
}
