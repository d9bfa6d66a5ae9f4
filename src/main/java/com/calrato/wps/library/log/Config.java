/*
 * Log level numbers that match Android's Log priorities, plus tag, directory, file-size and
 * retention constants for logging.
 */
package com.calrato.wps.library.log;

/**
 * LogCat 日志等级: VERBOSE < DEBUG < INFO < WARN < ERROR.
 */

public class Config {
    public static final int VERBOSE = 2;
    public static final int DEBUG = 3;
    public static final int INFO = 4;
    public static final int WARN = 5;
    public static final int ERROR = 6;
    public static final int ASSERT = 7;

    public static String HttpLogTAG = "SJ-app";
    public static final String LogDirName = "sjlog";
    public static final String LogDirName_Format = "yyyy-MM-dd-HH";
    /**
     * 512 * 1000 gives 512000 bytes, not 524288.
     */
    public static final int LogFileSize = 512 * 1000; // 文件大小

    public static final long logBefo = 345600000L; // 4 天
    public static final long logBefoRelease = 172800000L; // 2 天
    public static final boolean ShowHttpLog = true;

    /**
     * Always returns the release value of 172800000 ms, so logBefo is not read here.
     */
    public static long getLogBefo() {
        return logBefoRelease;
    }
}
