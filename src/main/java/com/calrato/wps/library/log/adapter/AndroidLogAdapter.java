/*
 * Sends every log line to logcat, splitting long messages into pieces.
 */
package com.calrato.wps.library.log.adapter;

import android.util.Log;

/**
 * Writes every line to logcat.
 */
public class AndroidLogAdapter implements LogAdapter {

    /** Logcat drops what goes beyond about 4000 characters, so longer messages are cut in parts. */
    private static final int CHUNK_SIZE = 4000;

    @Override
    public boolean isLoggable(int priority, String tag) {
        return true;
    }

    @Override
    public void log(int priority, String tag, String message) {
        if (message == null) {
            message = "null";
        }
        // A 9000-character message prints as lines of 4000, 4000 and 1000 characters.
        for (int i = 0; i < message.length(); i += CHUNK_SIZE) {
            Log.println(priority, tag, message.substring(i, Math.min(message.length(), i + CHUNK_SIZE)));
        }
        // The loop prints nothing for an empty message, so one empty line is written to keep the
        // call visible.
        if (message.isEmpty()) {
            Log.println(priority, tag, message);
        }
    }
}
