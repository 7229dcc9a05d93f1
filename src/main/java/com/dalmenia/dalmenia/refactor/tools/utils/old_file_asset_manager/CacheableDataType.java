/*
 * Lists every kind of data the cache can hold. For each kind it gives the target Gson needs to
 * deserialize it: either a plain class, or a reflected Type for generic containers whose element
 * types a class alone would lose.
 */
package com.dalmenia.dalmenia.refactor.tools.utils.old_file_asset_manager;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * Enum that holds all cacheable entities in the
 * application and their respective generic types.
 */
public enum CacheableDataType {
    REMOTE_LOCAL_BRIDGE_MAP(null, new TypeToken<HashMap<String, String>>() {}.getType());

    private Type reflectType;
    private Class dataClass;

    CacheableDataType(Class dataClass, Type reflectType) {
        this.reflectType = reflectType;
        this.dataClass = dataClass;

        // A constant that gives neither would throw while the enum is initialized, which fails
        // every use of the enum.
        if(dataClass == null && reflectType == null) {
            throw new IllegalStateException("One must specify dataClass or reflectType");
        }
    }

    public Type getReflectType() {
        return reflectType;
    }

    public Class getDataClass() {
        return dataClass;
    }

    public boolean isGeneric() {
        return reflectType != null;
    }
}
