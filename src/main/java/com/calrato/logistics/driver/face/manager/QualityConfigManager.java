/*
 * Loads the quality limits for one level from a raw JSON resource and keeps them in a process-wide
 * singleton. Callers must call readQualityFile with the wanted level before getConfig. Each read
 * replaces the previous result, so every caller of the singleton sees the level read last.
 */
package com.calrato.logistics.driver.face.manager;

import android.content.Context;
import android.util.Log;

import com.calrato.logistics.driver.R;
import com.calrato.logistics.driver.face.model.Const;
import com.calrato.logistics.driver.face.model.QualityConfig;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * Reads the face quality limits of a level from res/raw/quality_config.json, whose top-level keys
 * are the levels ("normal", "low", "high", "custom"). getConfig gives the limits last read, or
 * null when the file, the level or its values could not be read.
 */
public class QualityConfigManager {

    private static final String TAG = "QualityConfigManager";
    /**
     * volatile so that the double-checked creation in getInstance publishes a fully built
     * instance.
     */
    private static volatile QualityConfigManager instance;

    private QualityConfig config;

    private QualityConfigManager() {
    }

    public static QualityConfigManager getInstance() {
        if (instance == null) {
            synchronized (QualityConfigManager.class) {
                if (instance == null) {
                    instance = new QualityConfigManager();
                }
            }
        }
        return instance;
    }

    public void readQualityFile(Context context, int qualityLevel) {
        // Cleared first so a failed read leaves null instead of the limits of an earlier level.
        config = null;
        try (InputStream in = context.getResources().openRawResource(R.raw.quality_config);
             Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            // Throws when the file is not valid JSON or its root is not an object; the catch then
            // leaves config null.
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
            // A missing level key gives null and no config; a key holding a non-object throws and
            // is caught.
            JsonObject level = root.getAsJsonObject(levelKey(qualityLevel));
            if (level != null) {
                // Gson fills QualityConfig's fields from the level object's keys by name; keys
                // without a matching field are ignored.
                config = new Gson().fromJson(level, QualityConfig.class);
            }
        } catch (Exception e) {
            Log.e(TAG, "reading the quality config failed", e);
        }
    }

    private static String levelKey(int qualityLevel) {
        switch (qualityLevel) {
            case Const.QUALITY_LOW:
                return "low";
            case Const.QUALITY_HIGH:
                return "high";
            case Const.QUALITY_CUSTOM:
                return "custom";
            // Any value other than the three above reads the "normal" entry.
            default:
                return "normal";
        }
    }

    public QualityConfig getConfig() {
        return config;
    }
}
