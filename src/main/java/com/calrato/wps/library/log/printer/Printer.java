/*
 * Sets the logging contract: adapters are registered once, and each level method routes a tag and
 * a message, formatted when args are given, to them.
 */
package com.calrato.wps.library.log.printer;

import com.calrato.wps.library.log.adapter.LogAdapter;

/**
 * Formats log calls and hands them to its adapters. A message with args is a String.format
 * pattern.
 */
public interface Printer {

    void addAdapter(LogAdapter adapter);

    /**
     * v, d, i, w and e log at the verbose, debug, info, warning and error levels, in that order.
     */
    void v(String tag, String message, Object... args);

    void d(String tag, String message, Object... args);

    void i(String tag, String message, Object... args);

    void w(String tag, String message, Object... args);

    void e(String tag, String message, Object... args);

    /** An error with its stack trace (the cause chain), under the printer's own tag. */
    void e(Throwable throwable, String message, Object... args);
}
