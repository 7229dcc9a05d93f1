/*
 * Contract for items stored under string keys, with boolean-returning writes; getAll is marked
 * non-null and getItem may return null.
 */
package com.dalmenia.dalmenia.refactor.tools.base.views;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.List;

public interface DraftRepo<T> {

    boolean addItem(T itemToAdd, String key);

    boolean removeItem(String key);

    @NonNull
    List<T> getAll();

    @Nullable
    T getItem(String key);

    boolean hasItem(String key);

    boolean insertOrUpdate(T obj, String key);

    boolean update(T obj, String key);
}
