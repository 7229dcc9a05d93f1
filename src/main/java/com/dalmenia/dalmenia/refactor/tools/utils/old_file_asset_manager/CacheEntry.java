/*
 * Holds one stored record: a JSON payload, its preferences key and a timestamp. It converts itself
 * to and from a JSON string with Gson limited to @Expose fields, so only the payload and timestamp
 * go into the stored text.
 */
package com.dalmenia.dalmenia.refactor.tools.utils.old_file_asset_manager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

/**
 * A class that is actual record of cache storing in cache manager
 */
public class CacheEntry {
    @Expose
    private String serializedData;
    /**
     * Not exposed, so it is left out of getCacheValue's JSON and is null on entries rebuilt by
     * fromCacheValue.
     */
    private String cacheKey;
    @Expose
    private long timestamp;

    public CacheEntry(String serializedData, String cacheKey, long timestamp) {
        this.cacheKey = cacheKey;
        this.timestamp = timestamp;
        this.serializedData = serializedData;
    }

    public static CacheEntry fromCacheValue(String cacheValue) {
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        return gson.fromJson(cacheValue, CacheEntry.class);
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public String getCacheValue() {
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        return gson.toJson(this);
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getJsonData() {
        return serializedData;
    }
}
