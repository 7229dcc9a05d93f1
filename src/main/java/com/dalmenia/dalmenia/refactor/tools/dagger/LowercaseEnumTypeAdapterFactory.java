/*
 * Serves every enum type to Gson through a table from lower-cased names to constants. create runs
 * for each type Gson asks about and builds that table from the enum's constants. The adapter it
 * returns keeps the table, writes a constant's lower-cased name, and reads by lower-casing the
 * incoming string and looking it up.
 */
package com.dalmenia.dalmenia.refactor.tools.dagger;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Reads and writes every enum by the lower-case name of its constant, e.g. "board" for BOARD.
 * Other types are left to Gson; an unknown name reads as null.
 */
public class LowercaseEnumTypeAdapterFactory implements TypeAdapterFactory {

    @Override
    @SuppressWarnings("unchecked")
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        Class<T> rawType = (Class<T>) type.getRawType();
        // Returning null tells Gson this factory does not handle the type, so Gson tries the next
        // factory.
        if (!rawType.isEnum()) {
            return null;
        }

        // Built once for each enum type and captured by the adapter. Two constants whose names
        // differ only in case would share one key, and the later constant would win.
        final Map<String, T> lowercaseToConstant = new HashMap<>();
        for (T constant : rawType.getEnumConstants()) {
            lowercaseToConstant.put(toLowercase(constant), constant);
        }

        return new TypeAdapter<T>() {
            @Override
            public void write(JsonWriter out, T value) throws IOException {
                if (value == null) {
                    out.nullValue();
                } else {
                    out.value(toLowercase(value));
                }
            }

            @Override
            public T read(JsonReader reader) throws IOException {
                if (reader.peek() == JsonToken.NULL) {
                    reader.nextNull();
                    return null;
                }
                // The input is lower-cased as well, so "BOARD", "Board" and "board" all read as
                // BOARD.
                return lowercaseToConstant.get(reader.nextString().toLowerCase(Locale.US));
            }
        };
    }

    private static String toLowercase(Object constant) {
        return ((Enum<?>) constant).name().toLowerCase(Locale.US);
    }
}
