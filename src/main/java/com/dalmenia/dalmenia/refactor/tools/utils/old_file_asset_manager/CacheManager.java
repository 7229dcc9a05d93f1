/*
 * Persists cache entries as strings in one SharedPreferences file through a single shared
 * instance. Synchronous writes are serialized and committed on the calling thread. Other writes
 * are serialized on a single background thread by an AsyncTask, and its result is written with
 * apply. Reads rebuild the key from the enum name plus suffix, parse the stored JSON into a
 * CacheEntry and let CacheableDataWrapper deserialize it into a typed object. One editor is
 * created up front and shared by every write path.
 */
package com.dalmenia.dalmenia.refactor.tools.utils.old_file_asset_manager;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.dalmenia.dalmenia.DalmeNiaApp;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Manages caching application data in SharedPreferences.
 */
public class CacheManager {
    private static final String FILE_NAME = "application_cached_data";
    private SharedPreferences cache;
    private SharedPreferences.Editor editor;
    private ExecutorService executor;

    private CacheManager() {
        executor = Executors.newSingleThreadExecutor();
        // Mode 0 is the private mode, so only this app reads the file.
        cache = DalmeNiaApp.getAppContext().getSharedPreferences(FILE_NAME, 0);
        editor = cache.edit();
    }

    public static CacheManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void clear() {
        editor.clear().commit();
    }

    /**
     * Either synchronously or asynchronously caches the data.
     *
     * @param cacheableDataWrapper The cacheable data
     */
    public void cacheData(CacheableDataWrapper cacheableDataWrapper) {
        if (cacheableDataWrapper.getData() == null) {
            editor.remove(cacheableDataWrapper.getCacheKey());
            editor.commit();
        }
        if (cacheableDataWrapper.isSynchronous()) {
            CacheEntry cacheEntry = cacheableDataWrapper.getCacheEntry();
            editor.putString(cacheEntry.getCacheKey(), cacheEntry.getCacheValue());
            editor.commit();
        } else {
            CacheDataTask cacheDataTask = new CacheDataTask(editor);
            // The single-thread executor runs serialization tasks one after another in submission
            // order.
            cacheDataTask.executeOnExecutor(executor, cacheableDataWrapper);
        }
    }

    /**
     * Retrieves the data from a backing store
     *
     * @return A wrapper around the stored data; its data is null if nothing is found in the cache.
     */
    public CacheableDataWrapper getCachedData(CacheableDataType cacheableDataType, String cacheSuffix) {
        // Must match the key built by CacheableDataWrapper's write constructor; for example type
        // REMOTE_LOCAL_BRIDGE_MAP with suffix "" gives key REMOTE_LOCAL_BRIDGE_MAP.
        String cacheKey = cacheableDataType.name() + cacheSuffix;
        String cacheValue = cache.getString(cacheKey, null);

        // Construct the entry from storage.
        CacheEntry cacheEntry = CacheEntry.fromCacheValue(cacheValue);
        return CacheableDataWrapper.fromCachedData(cacheEntry, cacheableDataType);
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialization makes that creation happen once.
     */
    private static class SingletonHolder {
        static final CacheManager INSTANCE = new CacheManager();
    }

    private static class CacheDataTask extends AsyncTask<CacheableDataWrapper, Void, CacheEntry> {
        private SharedPreferences.Editor tEditor;

        private CacheDataTask(SharedPreferences.Editor editor) {
            tEditor = editor;
        }

        @Override
        protected CacheEntry doInBackground(CacheableDataWrapper... params) {
            return params[0].getCacheEntry();
        }

        /**
         * Runs on the main thread after doInBackground, so only the put and apply happen there
         * while the Gson work stays on the executor thread.
         */
        @Override
        protected void onPostExecute(CacheEntry cacheEntry) {
            tEditor.putString(cacheEntry.getCacheKey(), cacheEntry.getCacheValue());
            tEditor.apply();
        }
    }

}
