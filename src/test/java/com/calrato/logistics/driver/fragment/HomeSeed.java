/*
 * Starts the backend on a temporary copy of every seed*.json under stubs/server, with one file
 * edited by the caller's Consumer, and returns the running server. The file is parsed with Gson,
 * changed in memory and written back as compact JSON before the start. The copy's seed.json is
 * handed over through the stubs.server.seed system property only while AppRun.startBackend runs.
 */
package com.calrato.logistics.driver.fragment;

import com.calrato.logistics.driver.AppRun;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.Consumer;

import stubs.server.BackendServer;

/**
 * Starts the stand-in backend (through AppRun) on a copy of stubs/server's seed files in which
 * one file is changed first, e.g. a maintenance window that is open now.
 */
public final class HomeSeed {

    private HomeSeed() {
    }

    public static BackendServer startWith(String seedFile, Consumer<JsonObject> change) throws Exception {
        // A fresh temp directory is used on each call, so edits never touch the files under
        // stubs/server; nothing here deletes it afterwards.
        Path copy = Files.createTempDirectory("seed");
        try (DirectoryStream<Path> files = Files.newDirectoryStream(Paths.get("stubs/server"), "seed*.json")) {
            for (Path file : files) {
                Files.copy(file, copy.resolve(file.getFileName()));
            }
        }
        Path changed = copy.resolve(seedFile);
        JsonObject seed = JsonParser.parseString(Files.readString(changed, StandardCharsets.UTF_8)).getAsJsonObject();
        change.accept(seed);
        Files.writeString(changed, new Gson().toJson(seed), StandardCharsets.UTF_8);
        // The property points at seed.json in the copy, so the edited file must be one of the
        // copied seed*.json files beside it.
        System.setProperty("stubs.server.seed", copy.resolve("seed.json").toString());
        try {
            return AppRun.startBackend();
        } finally {
            // Cleared in finally, so later starts use the default seeds even when this start
            // throws.
            System.clearProperty("stubs.server.seed");
        }
    }
}
