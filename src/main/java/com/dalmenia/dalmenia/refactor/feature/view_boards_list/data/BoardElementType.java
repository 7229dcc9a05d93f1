/*
 * Lists the four row kinds of the boards list, each with a heading label, and maps an ordinal back
 * to its constant.
 */
package com.dalmenia.dalmenia.refactor.feature.view_boards_list.data;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

public enum BoardElementType {

	@SerializedName("group_item")
	group_item("Groups"),
	@SerializedName("folder")
	folder("Folders"),
	@SerializedName("board")
	board("Boards"),
	@SerializedName("orphan")
	orphan("");

	public final String name;

	BoardElementType(String name) {
		this.name = name;
	}

	@Nullable public static BoardElementType fromIndex(int index) {
		// An index at or past the count gives null, so fromIndex(4) returns null.
		return index < values().length ? values()[index] : null;
	}
}
