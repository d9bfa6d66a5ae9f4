package com.calrato.wps.library.log;

import com.calrato.wps.library.log.adapter.AndroidLogAdapter;
import com.calrato.wps.library.log.adapter.DiskLogAdapter;
import com.calrato.wps.library.log.adapter.LogAdapter;
import com.calrato.wps.library.log.printer.LoggerPrinter;
import com.calrato.wps.library.log.printer.Printer;

/**
 * 日志工具类
 */

public class LogUtilsLib {
    /**
     * One shared printer; every added adapter stays on it for the whole process.
     */
    private static Printer printer = new LoggerPrinter();
    public static boolean LogEnable = true;
    /**
     * Read once when the class loads, so later changes to Config.HttpLogTAG do not reach this tag.
     */
    private static String tag = Config.HttpLogTAG;

    public static void addLogAdapter(LogAdapter adapter) {
        if (adapter == null)
            return;
        printer.addAdapter(adapter);
    }

    /**
     * LogEnable turns false only for (false, false), and nothing here sets it back to true. Each
     * true flag adds a new adapter instance per call.
     */
    public static void debug(boolean isAndroidLog, boolean isDebugLog) {
        // In that case no adapter is added, and every method below skips the printer.
        if (!isAndroidLog && !isDebugLog)
            LogEnable = false;

        if (isAndroidLog)
            addLogAdapter(new AndroidLogAdapter());

        if (isDebugLog)
            addLogAdapter(new DiskLogAdapter());
    }

    /**
     * 输出日志：VERBOSE
     *
     * @param msg
     *            日志信息
     */
    public static void v(String msg) {
        LogUtilsLib.v(tag, msg);
    }

    /**
     * 输出日志：VERBOSE
     *
     * @param tag
     *            日志tag
     * @param msg
     *            日志信息
     */
    public static void v(String tag, String msg) {
        if (LogEnable) {
            printer.v(tag, msg);
        }
    }

    /**
     * 输出日志：VERBOSE
     *
     * @param msg
     *            信息格式
     * @param args
     */
    public static void vF(String tag, String msg, Object... args) {
        if (LogEnable) {
            printer.v(tag, msg, args);
        }
    }

    /**
     * 输出日志：DEBUG
     *
     * @param msg
     *            日志信息
     */
    public static void d(String msg) {
        LogUtilsLib.d(tag, msg);
    }

    /**
     * 输出日志：DEBUG
     *
     * @param tag
     *            日志tag
     * @param msg
     *            日志信息
     */
    public static void d(String tag, String msg) {
        if (LogEnable) {
            printer.d(tag, msg);
        }
    }

    /**
     * 输出日志：DEBUG
     *
     * @param msg
     *            信息格式
     * @param args
     */
    public static void dF(String tag, String msg, Object... args) {
        if (LogEnable) {
            printer.d(tag, msg, args);
        }
    }

    /**
     * 输出日志：INFO
     *
     * @param msg
     *            日志信息
     */
    public static void i(String msg) {
        LogUtilsLib.i(tag, msg);
    }

    /**
     * 输出日志：INFO
     *
     * @param tag
     *            日志tag
     * @param msg
     *            日志信息
     */
    public static void i(String tag, String msg) {
        if (LogEnable) {
            printer.i(tag, msg);
        }
    }

    /**
     * 输出日志：INFO
     *
     * @param msg
     *            信息格式
     * @param args
     */
    public static void iF(String tag, String msg, Object... args) {
        if (LogEnable) {
            printer.i(tag, msg, args);
        }
    }

    /**
     * 输出日志：WARN
     *
     * @param msg
     *            日志信息
     */
    public static void w(String msg) {
        LogUtilsLib.w(tag, msg);
    }

    /**
     * 输出日志：WARN
     *
     * @param tag
     *            日志tag
     * @param msg
     *            日志信息
     */
    public static void w(String tag, String msg) {
        if (LogEnable) {
            printer.w(tag, msg);
        }
    }

    /**
     * 输出日志：WARN
     *
     * @param msg
     *            信息格式
     * @param args
     */
    public static void wF(String tag, String msg, Object... args) {
        if (LogEnable) {
            printer.w(tag, msg, args);
        }
    }

    /**
     * 输出日志：ERROR
     *
     * @param tag
     *            日志tag
     * @param msg
     *            日志信息
     */
    public static void e(String tag, String msg) {
        if (LogEnable) {
            printer.e(tag, msg);
        }
    }

    /**
     * 输出日志：ERROR
     *
     * @param msg
     *            日志信息
     */
    public static void e(String msg) {
        // Routes through et with no throwable and an empty third argument, so the default tag is
        // not passed to the printer.
        LogUtilsLib.et(null, msg);
    }

    /**
     * 输出日志：ERROR
     *
     * @param throwable
     *            异常信息
     * @param msg
     *            日志信息
     */
    public static void et(Throwable throwable, String msg) {
        if (LogEnable) {
            // A null throwable is handed on to the printer unchanged.
            printer.e(throwable, msg, "");
        }
    }
    /**
     * 输出日志：ERROR
     *
     * @param throwable
     *            异常信息
     * @param log
     *            日志信息
     * @param msg
     */
    public static void eF(Throwable throwable, String log, String msg) {
        if (LogEnable) {
            printer.e(throwable, log, msg);
        }
    }

    /**
     * 输出日志：错误堆栈
     *
     * @param throwable
     */
    public static void printStackTrace(Throwable throwable) {
        // Writes to standard error directly, so no adapter sees this trace.
        if (LogEnable) {
            if (throwable != null) {
                throwable.printStackTrace();
            }
        }
    }
}
