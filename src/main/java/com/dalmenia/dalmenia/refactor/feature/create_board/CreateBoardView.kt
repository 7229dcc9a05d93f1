/*
 * Drives a pager with a type page and a name page, switched only from code because touches on the
 * pager are swallowed. Choosing a type stores it in the adapter and moves to the name page, where
 * the adapter binds the type into that page's view. Back from the type page returns to the name
 * page. The presenter's create action is passed to the adapter, and on success the new board goes
 * back to the calling activity as its result.
 */
package com.dalmenia.dalmenia.refactor.feature.create_board

import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import android.widget.Toast

import com.dalmenia.dalmenia.R
import com.dalmenia.dalmenia.refactor.feature.create_board.views.BoardTypes
import com.dalmenia.dalmenia.refactor.feature.create_board.views.CreateBoardPagerAdapter
import com.dalmenia.dalmenia.refactor.feature.global_config.GlobalConf
import com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.BoardElement
import com.dalmenia.dalmenia.refactor.tools.base.views.BaseView
import com.dalmenia.dalmenia.refactor.ui.utils.abstract_adapters.PagerChangeListenerAdapter
import com.dalmenia.dalmenia.refactor.ui.views.NonSwipableViewPager

import rx.functions.Action2

class CreateBoardView(val activity: CreateBoardActivity,
                        val config: GlobalConf) : BaseView(activity), CreateBoardVIP.View
{
    private var adapter: CreateBoardPagerAdapter = CreateBoardPagerAdapter(activity, this, config)

    init
    {
        // Swallow touches so the pages can't be swiped by hand
        activity.findViewById<NonSwipableViewPager>(R.id.view_pager).setOnTouchListener { _, _ -> true }
        activity.findViewById<NonSwipableViewPager>(R.id.view_pager).setAdapter(adapter)

        activity.findViewById<NonSwipableViewPager>(R.id.view_pager).addOnPageChangeListener(object: PagerChangeListenerAdapter()
        {
            override fun onPageSelected(position: Int)
            {
                super.onPageSelected(position)
                when (position)
                {
                    CreateBoardPagerAdapter.Companion.PAGES.NAME_PAGE ->
                    {
                        // The child view at the same index as the selected position is handed to
                        // the adapter so it can show the selected type.
                        adapter.bindBoardType(activity.findViewById<NonSwipableViewPager>(R.id.view_pager).getChildAt(position))
                    }
                }
            }
        })
    }

    override fun onBoardCreated(board: BoardElement)
    {
        adapter.nextButton?.hideProgress()

        val intent = Intent()
        // The board is stored under the key EXTRA_BOARD with RESULT_OK, so the caller reads it
        // from its activity result; putExtra only accepts it if BoardElement is Parcelable or
        // Serializable.
        intent.putExtra("EXTRA_BOARD", board)
        activity.setResult(Activity.RESULT_OK, intent)
        activity.finish()
    }

    override fun onError()
    {
        // The next button leaves its progress state, so the user can try again.
        adapter.nextButton?.hideProgress()
        Toast.makeText(activity, R.string.login_general_error, Toast.LENGTH_SHORT).show()
    }

    override fun registerCreateBoardAction(createBoardAction: Action2<String, BoardTypes>)
    {
        adapter.registerBoardAction(createBoardAction)
    }

    override fun showChooseTypePage(selectedType: BoardTypes)
    {
        adapter.selectedType = selectedType
        // The switch to the type page is animated; onSelectedType goes to the name page without
        // the animation flag.
        activity.findViewById<NonSwipableViewPager>(R.id.view_pager).setCurrentItem(CreateBoardPagerAdapter.Companion.PAGES.TYPE_PAGE, true)
    }

    override fun onSelectedType(main: BoardTypes)
    {
        adapter.selectedType = main
        activity.findViewById<NonSwipableViewPager>(R.id.view_pager).setCurrentItem(CreateBoardPagerAdapter.Companion.PAGES.NAME_PAGE)
    }

    // Returns true only when it handled the press by leaving the type page; false lets the caller
    // handle back as usual.
    override fun consumeBackPress(): Boolean
    {
        if (activity.findViewById<NonSwipableViewPager>(R.id.view_pager).currentItem == CreateBoardPagerAdapter.Companion.PAGES.TYPE_PAGE)
        {
            activity.findViewById<NonSwipableViewPager>(R.id.view_pager).setCurrentItem(CreateBoardPagerAdapter.Companion.PAGES.NAME_PAGE, true)
            return true
        }

        return false
    }
}
