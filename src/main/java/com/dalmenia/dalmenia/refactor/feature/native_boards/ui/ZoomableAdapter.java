/*
 * Contract for adapters that hold a zoom scale and expose their column count and per-column
 * widths.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.ui;

public interface ZoomableAdapter {
	float getScaleFactor();

	void setScaleFactor(float scaleFactor);

	int getColumnCount();

	int[] getColumnWidthMap();
}
