/*
 * Holds the metadata every board column shares: type, title, id, display position, which cell
 * binder renders it, and pixel width and height read from app dimension resources. Subclasses call
 * one of two constructors, either parsing "type", "title" and "id" from a server JSON object or
 * taking them as arguments. They may then replace width. Calling update overwrites the identity
 * fields in place from a newer instance.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns;

import android.content.res.Resources;
import android.support.annotation.NonNull;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.R;
import com.google.gson.JsonObject;

public abstract class AbstractColumn {
    public int cellBinderType;
    public String type;
    public String title;
    public String id;
    public int position;

    public int width;
    /**
     * Final and always board_cell_height, while width stays writable so subclasses can resize,
     * e.g. PersonColumn derives its width from this value.
     */
    public final int height;

    AbstractColumn(@NonNull JsonObject column, int position, int cellBinderType) {
        // Gson's get returns null for a missing key, so JSON without "type", "title" or "id"
        // throws a NullPointerException here.
        type = column.get("type").getAsString();
        title = column.get("title").getAsString();
        id = column.get("id").getAsString();
        this.position = position;
        this.cellBinderType = cellBinderType;
        Resources resources = DalmeNiaApp.getAppContext().getResources();
        width = resources.getDimensionPixelSize(R.dimen.board_cell_width);
        height = resources.getDimensionPixelSize(R.dimen.board_cell_height);
    }

    public AbstractColumn(String title, String type, String id, int position, int cellBinderType) {
        this.title = title;
        this.type = type;
        this.id = id;
        this.position = position;
        this.cellBinderType = cellBinderType;
        Resources resources = DalmeNiaApp.getAppContext().getResources();
        width = resources.getDimensionPixelSize(R.dimen.board_cell_width);
        height = resources.getDimensionPixelSize(R.dimen.board_cell_height);
    }

    /**
     * Copies only type, id, title and position; cellBinderType, width and height keep their
     * constructed values.
     */
    public void update(AbstractColumn newData) {
        this.type = newData.type;
        this.id = newData.id;
        this.title = newData.title;
        this.position = newData.position;
    }
}
