/*
 * Keeps one TextToSpeech built on the application context, so the engine is not tied to whichever
 * activity first asked for it. onInit and playText are synchronized on the same instance, so a
 * text that arrives while init finishes is either spoken at once or stored and then spoken by
 * onInit. Only the last text asked for before init is kept.
 */
package com.calrato.logistics.driver.jpush.ttf;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

/**
 * Reads short texts aloud (push and clock-in announcements) with the platform TextToSpeech, in
 * Chinese. One engine serves the whole app; a text asked for before the engine is ready is spoken
 * once it is. Each text replaces the one being spoken.
 */
public class SystemTTS implements TextToSpeech.OnInitListener {

    private static final String TAG = "SystemTTS";
    private static volatile SystemTTS instance;

    private final TextToSpeech textToSpeech;
    /**
     * Set only after a successful init; after a failed init it stays false, and each new text only
     * replaces pendingText.
     */
    private boolean ready;
    private String pendingText;

    private SystemTTS(Context context) {
        textToSpeech = new TextToSpeech(context.getApplicationContext(), this);
    }

    public static SystemTTS getInstance(Context context) {
        if (instance == null) {
            synchronized (SystemTTS.class) {
                if (instance == null) {
                    instance = new SystemTTS(context);
                }
            }
        }
        return instance;
    }

    @Override
    public synchronized void onInit(int status) {
        if (status != TextToSpeech.SUCCESS) {
            Log.e(TAG, "TextToSpeech init failed: " + status);
            return;
        }
        int result = textToSpeech.setLanguage(Locale.CHINA);
        // An unsupported language is only logged; ready is still set and texts are still passed to
        // speak.
        if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
            Log.e(TAG, "Chinese speech is not supported on this device: " + result);
        }
        ready = true;
        if (pendingText != null) {
            speak(pendingText);
            pendingText = null;
        }
    }

    public synchronized void playText(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (ready) {
            speak(text);
        } else {
            pendingText = text;
        }
    }

    private void speak(String text) {
        // QUEUE_FLUSH drops whatever is being spoken or queued, and the current time in
        // milliseconds serves as the utterance id.
        textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, String.valueOf(System.currentTimeMillis()));
    }
}
