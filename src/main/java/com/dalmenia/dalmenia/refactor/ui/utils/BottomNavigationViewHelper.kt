/*
 * Turns off the shifting behaviour of a support-library BottomNavigationView. It writes the menu
 * view's private mShiftingMode field by reflection, then turns shifting off on every item and
 * refreshes it. Any failure is logged through Timber rather than thrown, so callers never see an
 * exception from this helper.
 */
package com.dalmenia.dalmenia.refactor.ui.utils

import android.annotation.SuppressLint
import android.support.design.internal.BottomNavigationItemView
import android.support.design.internal.BottomNavigationMenuView
import android.support.design.widget.BottomNavigationView

import timber.log.Timber

class BottomNavigationViewHelper {
    companion object {
        @SuppressLint("RestrictedApi")
        fun disableShiftMode(view: BottomNavigationView) {
            try {
                // Expects the first child to be the menu view. If it is not, the
                // ClassCastException falls through to the general catch below.
                val menuView = view.getChildAt(0) as BottomNavigationMenuView

                val shiftingMode = menuView.javaClass.getDeclaredField("mShiftingMode")
                shiftingMode.isAccessible = true
                shiftingMode.setBoolean(menuView, false)
                // Restores the field's accessibility flag once the write is done.
                shiftingMode.isAccessible = false

                // Each child is cast to BottomNavigationItemView, so a child of any other type
                // also ends in the general catch.
                for (i in 0 until menuView.childCount) {
                    val item = menuView.getChildAt(i) as BottomNavigationItemView
                    item.setShiftingMode(false)
                    // set once again checked value, so view will be updated
                    item.setChecked(item.itemData.isChecked)
                }

            } catch (e: NoSuchFieldException) {
                Timber.e(e, "BNV Unable to get shift mode field")
            } catch (e: IllegalAccessException) {
                Timber.e(e, "BNV Unable to change value of shift mode")
            } catch (e: Exception) {
                Timber.e(e, "BNV Couldn't change shift mode. General error")
            }

        }
    }
}
