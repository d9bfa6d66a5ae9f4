/*
 * Fans each log call out to every registered adapter. The level methods pass their level and tag
 * to one log method. It formats the message, appends a stack trace when there is a throwable, and
 * substitutes a fixed text for an empty result. It then offers the line to each adapter whose
 * isLoggable accepts it.
 */
package com.calrato.wps.library.log.printer;

import com.calrato.wps.library.log.Config;
import com.calrato.wps.library.log.LogHelper;
import com.calrato.wps.library.log.adapter.LogAdapter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LoggerPrinter implements Printer {

    /**
     * A copy-on-write list lets adapters be added while other threads are logging; each loop walks
     * a snapshot of the list.
     */
    private final List<LogAdapter> logAdapters = new CopyOnWriteArrayList<>();

    @Override
    public void addAdapter(LogAdapter adapter) {
        logAdapters.add(LogHelper.checkNotNull(adapter));
    }

    @Override
    public void v(String tag, String message, Object... args) {
        log(Config.VERBOSE, tag, null, message, args);
    }

    @Override
    public void d(String tag, String message, Object... args) {
        log(Config.DEBUG, tag, null, message, args);
    }

    @Override
    public void i(String tag, String message, Object... args) {
        log(Config.INFO, tag, null, message, args);
    }

    @Override
    public void w(String tag, String message, Object... args) {
        log(Config.WARN, tag, null, message, args);
    }

    @Override
    public void e(String tag, String message, Object... args) {
        log(Config.ERROR, tag, null, message, args);
    }

    @Override
    public void e(Throwable throwable, String message, Object... args) {
        log(Config.ERROR, Config.HttpLogTAG, throwable, message, args);
    }

    private void log(int priority, String tag, Throwable throwable, String message, Object... args) {
        String text = createMessage(message, args);
        if (throwable != null) {
            String trace = LogHelper.getStackTraceString(throwable);
            // With the message "upload failed", the text becomes "upload failed : " followed by
            // the trace; with no message, only the trace remains.
            text = LogHelper.isEmpty(text) ? trace : text + " : " + trace;
        }
        if (LogHelper.isEmpty(text)) {
            text = "Empty/NULL log message";
        }
        for (LogAdapter adapter : logAdapters) {
            if (adapter.isLoggable(priority, tag)) {
                adapter.log(priority, tag, text);
            }
        }
    }

    /** Only a pattern with args is formatted, so a plain message may hold '%' freely. */
    private static String createMessage(String message, Object... args) {
        if (message == null || args == null || args.length == 0) {
            return message;
        }
        try {
            // For example, "id=%d" with the arg 7 gives "id=7". A pattern that does not match its
            // args throws, and the raw pattern is logged instead.
            return String.format(message, args);
        } catch (Exception e) {
            return message;
        }
    }
}
