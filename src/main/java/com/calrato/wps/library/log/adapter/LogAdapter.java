/*
 * Declares one output for log lines: the printer asks isLoggable first and calls log only when it
 * returns true.
 */
package com.calrato.wps.library.log.adapter;

/**
 * A destination for log lines; priorities are those of Config (android.util.Log's).
 */
public interface LogAdapter {

    boolean isLoggable(int priority, String tag);

    void log(int priority, String tag, String message);
}
