package com.calrato.wps.library.log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Objects;

public class LogHelper {

    /**
     * Returns true if the string is null or 0-length.
     *
     * @param str the string to be examined
     * @return true if str is null or zero length
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * compares two CharSequence arbitrarily.
     *
     * @param a first CharSequence to check
     * @param b second CharSequence to check
     * @return true if same
     */
    public static boolean equals(CharSequence a, CharSequence b) {
        // Covers both-null as well as the same instance.
        if (a == b) return true;
        if (a == null || b == null) return false;
        int length;
        if (a.length() == (length = b.length())) {
            // Two Strings use String.equals; any other mix of CharSequence types is compared char
            // by char after the lengths match.
            if (a instanceof String && b instanceof String) {
                return a.equals(b);
            } else {
                for (int i = 0; i < length; i++) {
                    if (a.charAt(i) != b.charAt(i)) return false;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Returns a stack trace string, or an empty string when the throwable is null
     * or caused by an UnknownHostException.
     *
     * @param t the throwable
     */
    public static String getStackTraceString(Throwable t) {
        String traceStr = "";
        if (t == null) {
            return traceStr;
        }
        Throwable throwable = t;
        // Walks the whole cause chain, so an UnknownHostException nested at any depth yields ""
        // instead of a trace.
        while (throwable != null) {
            if (throwable instanceof UnknownHostException) {
                return traceStr;
            }
            throwable = throwable.getCause();
        }
        StringWriter sw = null;
        PrintWriter pw = null;
        try {
            sw = new StringWriter();
            pw = new PrintWriter(sw);
            t.printStackTrace(pw);
            pw.flush();
            // Returns the full trace, including its causes, as printed by printStackTrace.
            traceStr = sw.toString();
            return traceStr;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (sw != null) sw.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (pw != null) pw.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached only when printing the trace threw, so callers can get null as well as "".
        return null;
    }


    /**
     * Converts the given array into a String.
     * Primitive arrays go through Arrays.toString(), Object arrays through Arrays.deepToString(Object[]).
     * <p>
     * If the given object is not an array, Object.toString() will be called, or "null" is returned in case of null.
     */
    public static String toString(Object data) {

        if (data == null) {
            return "null";
        }
        if (!data.getClass().isArray()) {
            return data.toString();
        }

        if (data instanceof boolean[]) return Arrays.toString((boolean[]) data);
        if (data instanceof byte[]) return Arrays.toString((byte[]) data);
        if (data instanceof char[]) return Arrays.toString((char[]) data);
        if (data instanceof short[]) return Arrays.toString((short[]) data);
        if (data instanceof int[]) return Arrays.toString((int[]) data);
        if (data instanceof long[]) return Arrays.toString((long[]) data);
        if (data instanceof float[]) return Arrays.toString((float[]) data);
        if (data instanceof double[]) return Arrays.toString((double[]) data);

        // Object[] includes nested arrays, which deepToString expands level by level.
        if (data instanceof Object[]) return Arrays.deepToString((Object[]) data);

        return "Couldn't find a correct type for the object";
    }

    /**
     * Throws NullPointerException on null, otherwise returns obj unchanged for chaining.
     */
    public static <T> T checkNotNull(T obj) {
        return Objects.requireNonNull(obj);
    }

    public static String logLevel(int logLevel) {
        switch (logLevel) {
            case Config.VERBOSE:
                return "v";
            case Config.DEBUG:
                return "d";
            case Config.INFO:
                return "i";
            case Config.WARN:
                return "w";
            case Config.ASSERT:
                return "a";
            case Config.ERROR:
                return "e";
        }
        // Any value outside 2 to 7 maps to "un".
        return "un";
    }
}
