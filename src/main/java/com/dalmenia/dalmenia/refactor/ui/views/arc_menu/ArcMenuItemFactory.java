/*
 * Supplies the arc menu's entries, each an id, drawable and name, plus an item type that
 * SimpleArcMenu compares to decide whether to rebuild its item views.
 */
package com.dalmenia.dalmenia.refactor.ui.views.arc_menu;

import android.support.annotation.DrawableRes;

import java.util.List;

public interface ArcMenuItemFactory {

    class ArcMenuItem {
        final int id;
        final int imageRes;
        final String name;

        public ArcMenuItem(int id, @DrawableRes int imageRes, String name) {
            this.id = id;
            this.imageRes = imageRes;
            this.name = name;
        }
    }

    int getItemType();

    List<ArcMenuItem> provideList();
}
