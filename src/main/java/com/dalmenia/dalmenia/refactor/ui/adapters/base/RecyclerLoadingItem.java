/*
 * Marker interface: the adapter recognises the trailing loader row by an instanceof check against
 * it.
 */
package com.dalmenia.dalmenia.refactor.ui.adapters.base;

public interface RecyclerLoadingItem extends BaseRecyclerItem {
}
