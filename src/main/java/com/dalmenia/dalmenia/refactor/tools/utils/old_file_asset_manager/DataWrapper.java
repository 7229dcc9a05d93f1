/*
 * Holds one value with optional expiry and optional persistence through CacheManager. Factory
 * methods configure a wrapper, and cacheable ones immediately load any stored value, so creating
 * one reads SharedPreferences. After that, setData and invalidateData change the value under
 * dataLock and, for cacheable wrappers, write the new state back through CacheManager. getData and
 * isDataValid read under the same lock. Expiry compares System.nanoTime against the timestamp
 * recorded at the last set or load.
 */
package com.dalmenia.dalmenia.refactor.tools.utils.old_file_asset_manager;

/**
 * Encapsulates data with some meta-data for handling in the application
 */
public class DataWrapper<T> {
    /**
     * 60 seconds times 10^9 nanoseconds, that is 60,000,000,000.
     */
    private static final long MINUTE_TO_NANOSEC = 1000000000L * 60;
    /**
     * Guards data and timestamp; duplicates made without cloned data share this very object, so
     * both wrappers synchronize on the same lock.
     */
    private final Object dataLock;

    private T data;
    private boolean isExpirable;
    private boolean isCacheable;
    private boolean isSynchronous;
    /**
     * expirationTime is a span in nanoseconds; timestamp is a System.nanoTime reading or the value
     * loaded from the cache.
     */
    private long expirationTime, timestamp;
    private CacheableDataType cacheableDataType;
    String cacheSuffix;

    public DataWrapper() {
        this(new Object());
    }

    private DataWrapper(Object dataLock) {
        this.dataLock = dataLock;
    }

    public static <T> DataWrapper<T> getDefaultDataWrapper() {
        return new DataWrapper<>();
    }

    public static <T> DataWrapper<T> getExpirableDataWrapper(long expirationTimeInMinutes) {
        // Zero would make any value stale at once, because a span of 0 is always less than or
        // equal to the elapsed time.
        if (expirationTimeInMinutes <= 0) {
            throw new IllegalArgumentException("Expiration Time must be greater than 0");
        }
        DataWrapper<T> dataWrapper = new DataWrapper<>();
        dataWrapper.isExpirable = true;
        // For example 5 minutes gives 5 × 60,000,000,000 = 300,000,000,000 ns.
        dataWrapper.expirationTime = MINUTE_TO_NANOSEC * expirationTimeInMinutes;
        return dataWrapper;
    }

    public static <T> DataWrapper<T> getCacheableDataWrapper(CacheableDataType cacheableDataType, boolean synchronous) {
        return makeDataWrapperCacheable(new DataWrapper<T>(), cacheableDataType, "", synchronous);
    }

    public static <T> DataWrapper<T> getCacheableDataWrapper(CacheableDataType cacheableDataType, String cacheSuffix, boolean synchronous) {
        return makeDataWrapperCacheable(new DataWrapper<T>(), cacheableDataType, cacheSuffix, synchronous);
    }

    public static <T> DataWrapper<T> getExpirableCacheableDataWrapper(long expirationTimeInMinutes, CacheableDataType cacheableDataType, boolean synchronous) {
        return makeDataWrapperCacheable(getExpirableDataWrapper(expirationTimeInMinutes), cacheableDataType, "", synchronous);
    }

    public static <T> DataWrapper<T> getExpirableCacheableDataWrapper(long expirationTimeInMinutes, CacheableDataType cacheableDataType, String cacheSuffix, boolean synchronous) {
        DataWrapper<T> dataWrapper = getExpirableDataWrapper(expirationTimeInMinutes);
        return makeDataWrapperCacheable(dataWrapper, cacheableDataType, cacheSuffix, synchronous);
    }


    private static <T> DataWrapper<T> makeDataWrapperCacheable(DataWrapper<T> dataWrapper,
                                                               CacheableDataType cacheableDataType, String cacheSuffix,
                                                               boolean synchronous) {
        // Checked before the cache lookup, which builds its key from the type's name.
        if (cacheableDataType == null) {
            throw new IllegalArgumentException("Cacheable DataWrapper must have CacheableDataType");
        }
        dataWrapper.isCacheable = true;
        dataWrapper.cacheableDataType = cacheableDataType;
        dataWrapper.cacheSuffix = cacheSuffix;
        dataWrapper.isSynchronous = synchronous;
        // Retrieve cached data and populate in-memory object.
        dataWrapper.setDataFromCache(CacheManager.getInstance().getCachedData(cacheableDataType, cacheSuffix));
        return dataWrapper;
    }

    public static <T> boolean isSameData(DataWrapper<T> first, DataWrapper<T> second) {
        boolean same = false;
        if (first != null && second != null) {
            T dataA = first.getData();
            T dataB = second.getData();
            if (dataA != null && dataB != null) {
                // Compares references, not equals, so two equal but distinct objects count as
                // different; a null on either side also gives false.
                if (dataA == dataB) {
                    same = true;
                }
            }
        }
        return same;
    }

    public T getData() {
        synchronized (dataLock) {
            return data;
        }
    }

    public void setData(T data) {
        synchronized (dataLock) {
            this.data = data;
            if (isExpirable) {
                this.timestamp = System.nanoTime();
            }
        }
        // Done outside the lock, so the cache write, which may commit to disk on this thread, does
        // not hold up readers.
        if (isCacheable) {
            cacheData();
        }
    }

    public boolean isDataValid() {
        synchronized (dataLock) {
            // A null value is never valid, whatever its age.
            return data != null && isDataFresh();
        }
    }

    // ****************** Cache Methods ************************ //

    private boolean isDataFresh() {
        boolean fresh = true;
        if (isExpirable) {
            long elapsedTime = System.nanoTime() - timestamp;
            // Stale once the elapsed time reaches the span: with a 5-minute span, a value set
            // 300,000,000,000 ns ago is no longer fresh.
            if (expirationTime <= elapsedTime) {
                fresh = false;
            }
        }
        return fresh;
    }

    @SuppressWarnings("unchecked")
    private void setDataFromCache(CacheableDataWrapper cacheableDataWrapper) {
        if (cacheableDataType != cacheableDataWrapper.getCacheableDataType()) {
            throw new IllegalArgumentException(
                    "Not compatible data types. Expected: " + cacheableDataType.name() +
                            " Got: " + cacheableDataWrapper.getCacheableDataType().name());
        }
        synchronized (dataLock) {
            // The unchecked cast relies on CacheableDataWrapper having deserialized to the type
            // implied by the enum constant.
            this.data = (T) cacheableDataWrapper.getData();
            if (isExpirable) {
                this.timestamp = cacheableDataWrapper.getTimestamp();
            }
        }
    }

    public void updateCache() {
        if (!isCacheable) {
            throw new UnsupportedOperationException("The data in this wrapper is not configured for caching");
        }
        cacheData();
    }

    /**
     * Reads data and timestamp without taking dataLock. Each call builds a new wrapper, so the
     * stored key is always the type name plus this wrapper's suffix.
     */
    private void cacheData() {
        CacheableDataWrapper cacheableDataWrapper =
                CacheableDataWrapper.fromFreshData(data, cacheableDataType, cacheSuffix, timestamp, isSynchronous);
        CacheManager.getInstance().cacheData(cacheableDataWrapper);
    }

    public void invalidateData() {
        synchronized (dataLock) {
            // For cacheable wrappers the null is passed on to CacheManager, which then removes the
            // stored key.
            data = null;
        }
        if (isCacheable) {
            cacheData();
        }
    }

    // ******************** Duplicate Methods ********************* //

    public DataWrapper<T> duplicate() {
        return createDuplicate(false, data);
    }

    public DataWrapper<T> duplicateWithClonedData(T clonedDataObject) {
        return createDuplicate(true, clonedDataObject);
    }

    /**
     * With cloned data the copy gets its own lock; otherwise it shares this lock, because both
     * wrappers then hold the same data object.
     */
    private DataWrapper<T> createDuplicate(boolean clonedData, T dataObject) {
        DataWrapper<T> dw;
        if (clonedData) {
            dw = new DataWrapper<>();
        } else {
            dw = new DataWrapper<>(dataLock);
        }

        synchronized (dataLock) {
            dw.cacheableDataType = cacheableDataType;
            dw.data = dataObject;
            dw.expirationTime = expirationTime;
            dw.timestamp = timestamp;
            dw.isExpirable = isExpirable;
            dw.isCacheable = isCacheable;
        }
        return dw;
    }
}
