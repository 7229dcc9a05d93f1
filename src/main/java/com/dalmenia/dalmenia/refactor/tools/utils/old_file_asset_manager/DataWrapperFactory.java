/*
 * Builds the cacheable, asynchronously written wrapper for the string-to-string bridge map, and it
 * loads any stored map when it is created.
 */
package com.dalmenia.dalmenia.refactor.tools.utils.old_file_asset_manager;

import java.util.HashMap;

public class DataWrapperFactory {
    public static DataWrapper<HashMap<String, String>> getRemoteLocalBridgeMapDw() {
        return DataWrapper.getCacheableDataWrapper(CacheableDataType.REMOTE_LOCAL_BRIDGE_MAP, false);
    }
}
