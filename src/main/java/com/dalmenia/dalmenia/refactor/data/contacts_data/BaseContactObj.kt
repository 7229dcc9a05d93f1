/*
 * Common base for contact list rows, which are both recycler items and Parcelable.
 */
package com.dalmenia.dalmenia.refactor.data.contacts_data

import android.os.Parcelable
import com.dalmenia.dalmenia.refactor.ui.adapters.base.BaseRecyclerItem

abstract class BaseContactObj : BaseRecyclerItem, Parcelable {


}
