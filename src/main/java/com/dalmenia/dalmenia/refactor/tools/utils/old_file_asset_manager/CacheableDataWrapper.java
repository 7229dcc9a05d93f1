/*
 * Converts between typed in-memory data and CacheEntry records. fromFreshData wraps fresh data
 * with the key, timestamp and sync flag that CacheManager.cacheData uses, and getCacheEntry
 * serializes that data to JSON. fromCachedData goes the other way and turns a stored entry back
 * into an object. Both directions use Gson's Type-based call when the data type is generic and its
 * Class-based call otherwise, so the same enum constant must be used to write and to read.
 */
package com.dalmenia.dalmenia.refactor.tools.utils.old_file_asset_manager;

import com.google.gson.Gson;

/**
 * A wrapper that wraps the data that can be cached on disk
 */
public class CacheableDataWrapper {
    private Object mData;
    /**
     * Starts empty so that a wrapper built from a null entry still has a non-null key.
     */
    private String mCacheKey = "";
    private long mTimestamp;
    private CacheableDataType mCacheableDataType;
    private boolean mSynchronous;

    private CacheableDataWrapper(CacheEntry cacheEntry, CacheableDataType cacheableDataType) {
        mCacheableDataType = cacheableDataType;
        // A null entry means nothing was found, which leaves data null and the timestamp 0.
        if (cacheEntry == null) {
            mData = null;
        } else {
            mCacheKey = cacheEntry.getCacheKey();
            mTimestamp = cacheEntry.getTimestamp();
            mData = deserializeData(cacheEntry);
        }
    }

    public CacheableDataWrapper(Object data, CacheableDataType cacheableDataType, String cacheSuffix, long timestamp, boolean synchronous) {
        mTimestamp = timestamp;
        mCacheableDataType = cacheableDataType;
        mCacheKey = cacheableDataType.name() + cacheSuffix;
        mData = data;
        mSynchronous = synchronous;
    }

    public static CacheableDataWrapper fromFreshData(Object data, CacheableDataType cacheableDataType, String cacheSuffix, long timestamp, boolean synchronous) {
        return new CacheableDataWrapper(data, cacheableDataType, cacheSuffix, timestamp, synchronous);
    }

    public static CacheableDataWrapper fromCachedData(CacheEntry cacheEntry, CacheableDataType cacheableDataType) {
        return new CacheableDataWrapper(cacheEntry, cacheableDataType);
    }

    /**
     * Runs on every getCacheEntry call, so asynchronous writes pay the Gson cost on the executor
     * thread and not at construction.
     */
    private String serializeData() {
        Gson gson = new Gson();
        return mCacheableDataType.isGeneric() ?
                gson.toJson(mData, mCacheableDataType.getReflectType()) :
                gson.toJson(mData);
    }

    private Object deserializeData(CacheEntry cacheEntry) {
        Gson gson = new Gson();
        return mCacheableDataType.isGeneric() ?
                gson.fromJson(cacheEntry.getJsonData(), mCacheableDataType.getReflectType()) :
                gson.fromJson(cacheEntry.getJsonData(), mCacheableDataType.getDataClass());
    }

    public CacheEntry getCacheEntry() {
        return new CacheEntry(serializeData(), mCacheKey, mTimestamp);
    }

    public Object getData() {
        return mData;
    }

    public String getCacheKey() {
        return mCacheKey;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public CacheableDataType getCacheableDataType() {
        return mCacheableDataType;
    }

    public boolean isSynchronous() {
        return mSynchronous;
    }
}
