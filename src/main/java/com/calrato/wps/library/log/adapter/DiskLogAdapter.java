/*
 * Persists log lines to hourly files from a dedicated background thread. log only captures the
 * time and posts a task. The handler thread runs tasks one at a time in order, so the pruning
 * posted by the constructor finishes before the first write, and lines land in call order. Each
 * write opens the current file in append mode, adds one line and closes it.
 */
package com.calrato.wps.library.log.adapter;

import android.os.Handler;
import android.os.HandlerThread;

import com.calrato.wps.library.BaseApp;
import com.calrato.wps.library.log.Config;
import com.calrato.wps.library.log.LogHelper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends log lines to files in the app's external files directory, folder Config.LogDirName.
 * Files are named by the hour (Config.LogDirName_Format); one that reaches Config.LogFileSize
 * continues in a numbered sibling. Files older than Config.getLogBefo() are deleted when the
 * adapter starts. Writing happens on a background thread.
 */
public class DiskLogAdapter implements LogAdapter {

    private final Handler handler;
    /**
     * Both formats are used only on the handler thread, so these shared instances are never used
     * by two threads at once.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
    private final SimpleDateFormat fileFormat = new SimpleDateFormat(Config.LogDirName_Format, Locale.getDefault());

    public DiskLogAdapter() {
        HandlerThread thread = new HandlerThread("DiskLogAdapter");
        thread.start();
        handler = new Handler(thread.getLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                deleteOldFiles();
            }
        });
    }

    @Override
    public boolean isLoggable(int priority, String tag) {
        return true;
    }

    @Override
    public void log(final int priority, final String tag, final String message) {
        // Taken on the caller's thread, so the line's timestamp and its hourly file reflect when
        // log was called, not when the queued task runs.
        final long time = System.currentTimeMillis();
        handler.post(new Runnable() {
            @Override
            public void run() {
                write(time, priority, tag, message);
            }
        });
    }

    private File getLogDir() {
        File base = BaseApp.app.getExternalFilesDir(null);
        // Without external storage, the logs go to the app's internal files directory instead.
        if (base == null) {
            base = BaseApp.app.getFilesDir();
        }
        return new File(base, Config.LogDirName);
    }

    private void write(long time, int priority, String tag, String message) {
        File dir = getLogDir();
        // When the directory cannot be created, the line is dropped without notice.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        String name = fileFormat.format(new Date(time));
        File file = new File(dir, name + ".log");
        int index = 0;
        // Steps past full files: if name.log and name_1.log have both reached LogFileSize, the
        // line goes to name_2.log. A file's size is checked before writing, so it may end slightly
        // over the limit.
        while (file.exists() && file.length() >= Config.LogFileSize) {
            index++;
            file = new File(dir, name + "_" + index + ".log");
        }
        String line = timeFormat.format(new Date(time)) + " " + LogHelper.logLevel(priority) + "/" + tag + ": " + message + "\n";
        FileWriter writer = null;
        try {
            writer = new FileWriter(file, true);
            writer.write(line);
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private void deleteOldFiles() {
        File[] files = getLogDir().listFiles();
        if (files == null) {
            return;
        }
        // Age is judged by last modification, so a file still being appended to survives; pruning
        // runs only when an adapter is constructed.
        long limit = System.currentTimeMillis() - Config.getLogBefo();
        for (File file : files) {
            if (file.isFile() && file.lastModified() < limit) {
                file.delete();
            }
        }
    }
}
