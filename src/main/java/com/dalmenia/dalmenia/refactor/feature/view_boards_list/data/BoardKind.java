/*
 * Defines the groups that boards are sorted into, each with a display label, an icon and a text
 * colour resource. fromName resolves server or display strings to a group by matching several
 * spellings case-insensitively. Any name it cannot match is logged to Crashlytics and gives null
 * instead of an exception, and no input string resolves to search_folders.
 */
package com.dalmenia.dalmenia.refactor.feature.view_boards_list.data;

import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.crashlytics.android.Crashlytics;
import com.dalmenia.dalmenia.R;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Locale;

public enum BoardKind {
	@Expose
	@SerializedName("main_board")
	main_board("Main Boards", R.drawable.dapuls_boards_group_icon, R.color.black),
	@Expose
	@SerializedName("shared_board")
	shared_board("Shareable Boards", R.drawable.dalmenia_shared_boards, R.color.mon_purple),
	@Expose
	@SerializedName("private_board")
	private_board("Private Boards", R.drawable.dalmenia_private, R.color.mon_pink),
	@Expose
	@SerializedName("search_folders")
	search_folders("Folders", R.drawable.dalmenia_folder_close, R.color.black),;

	public final String displayName;
	@ColorRes public final int textColor;
	/**
	 * Private but read through getIcon, unlike the public label and colour.
	 */
	private int iconRes;
	/**
	 * Returns null when the index is at or past the number of constants.
	 */
	@Nullable public static BoardKind fromIndex(int index) {
		return index < values().length ? values()[index] : null;
	}

	BoardKind(String name, @DrawableRes int iconRes, @ColorRes int textColor) {
		this.displayName = name;
		this.iconRes = iconRes;
		this.textColor = textColor;
	}

	/**
	 * Lowercases with the US locale so matching does not vary with the device locale, e.g. "Main
	 * Boards" becomes "main boards" and resolves to main_board.
	 */
	@Nullable
	public static BoardKind fromName(@NonNull String name) {
		BoardKind result = null;
		// A null name returns null without being logged.
		if (name != null) {
			switch (name.toLowerCase(Locale.US)) {
				case "main  boards":
				case "main boards":
				case "main_board":
				case "public":
					result = main_board;
					break;
				case "shareable boards":
				case "share":
					result = shared_board;
					break;
				case "private boards":
				case "private":
					result = private_board;
					break;
				default:
					// Unknown names are only logged, and the caller receives null.
					Crashlytics.log(String.format("cannot find correct board group for item" + " with kind %s", name));
					break;
			}
		}
		return result;
	}

	@DrawableRes public int getIcon() {
		return iconRes;
	}
}
