/*
 * Hands out increasing int ids that continue across app restarts, with one provider per
 * preferences file. getInstance caches providers by file name. Each provider seeds an
 * AtomicInteger from the stored start id, and getNextId advances it and saves the following value.
 * The stored start wraps back to 0 once it reaches 42000.
 */
package com.dalmenia.dalmenia.refactor.tools.utils.old_file_asset_manager;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dalmenia.dalmenia.DalmeNiaApp;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Used to provide persistent id that are not repeated.
 */
public class PersistentIdProvider {
    private static final String PREFS_KEY_START_ID = "prefs_key_start_id";
    private static final int MAX_START_INT = 42000;
    // One provider per preferences file name.
    private static final HashMap<String, PersistentIdProvider> INSTANCES = new HashMap<>();
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private AtomicInteger nextId = null;

    @SuppressLint("CommitPrefEdits")
    private PersistentIdProvider(String fileName) {
        prefs = DalmeNiaApp.getAppContext().getSharedPreferences(fileName, 0);
        editor = prefs.edit();
        nextId = new AtomicInteger(getStartId());
    }

    /**
     * Synchronized because INSTANCES is a plain HashMap; the lock makes concurrent callers that
     * pass the same name get one provider.
     */
    public static synchronized PersistentIdProvider getInstance(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            throw new IllegalArgumentException("One must provide a fileName!");
        }

        PersistentIdProvider persistentIdProvider = INSTANCES.get(fileName);
        if (persistentIdProvider == null) {
            persistentIdProvider = new PersistentIdProvider(fileName);
            INSTANCES.put(fileName, persistentIdProvider);
        }
        return persistentIdProvider;
    }

    public int getNextId() {
        // The atomic increment gives concurrent callers distinct ids within this process, and
        // apply saves the following value in the background.
        int id = nextId.getAndIncrement();
        // Store the next id int in persistent storage.
        editor.putInt(PREFS_KEY_START_ID, id + 1).apply();
        return id;
    }

    private int getStartId() {
        int startId = prefs.getInt(PREFS_KEY_START_ID, 0);
        // For example a stored 42000 restarts at 0, while a stored 41999 is used as is; this check
        // runs only at construction.
        if (startId >= MAX_START_INT) {
            startId = 0;
        }
        return startId;
    }
}
