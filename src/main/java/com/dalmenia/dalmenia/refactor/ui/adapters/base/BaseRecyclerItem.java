/*
 * Row type constants for header, item and loader rows, returned by getType.
 */
package com.dalmenia.dalmenia.refactor.ui.adapters.base;

public interface BaseRecyclerItem  {

    int HEADER = 0;
    int ITEM = 1;
    int LOADER = 2;

    int getType();
}
