/*
 * A two-page pager adapter for creating a board. Page 0 collects the board name and submits it.
 * Page 1 lists the three board types and gates the shareable and private types behind plan checks.
 * Each page view is inflated in instantiateItem, added to the container and returned as its own
 * key object. Type choices are reported through createBoardView. The name page's submit uses
 * selectedType together with the action given to registerBoardAction. If no action has been
 * registered, a tap shows progress and calls nothing.
 */
package com.dalmenia.dalmenia.refactor.feature.create_board.views

import android.support.v4.content.ContextCompat
import android.support.v4.view.PagerAdapter
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.dalmenia.dalmenia.R
import com.dalmenia.dalmenia.refactor.feature.board_type_not_in_plan.PlanNotSupportedDialog
import com.dalmenia.dalmenia.refactor.feature.create_board.CreateBoardVIP
import com.dalmenia.dalmenia.refactor.feature.global_config.GlobalConf
import com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.BoardKind
import com.dalmenia.dalmenia.refactor.tools.extensions.trackIsEmpty
import com.dalmenia.dalmenia.refactor.tools.extensions.trimmedText
import com.dalmenia.dalmenia.refactor.ui.views.NormalEditText
import com.dalmenia.dalmenia.refactor.ui.views.ProgressTextButton

import rx.functions.Action2

class CreateBoardPagerAdapter(val activity: AppCompatActivity,
                              val createBoardView : CreateBoardVIP.View,
                              val globalConfig: GlobalConf) : PagerAdapter() {
    val inflater: LayoutInflater
    /**
     * Holds the name page's button once page 0 has been instantiated; null before that.
     */
    var nextButton: ProgressTextButton? = null
    /**
     * Receives the trimmed board name and the current selectedType when the user submits.
     */
    private var createAction: Action2<String, BoardTypes>? = null
    /**
     * Starts as MAIN. It is read by the submit handler and by bindBoardType.
     */
    var selectedType: BoardTypes = BoardTypes.MAIN


    /**
     * Page indices that instantiateItem matches against position.
     */
    companion object { object PAGES {
        @JvmField val NAME_PAGE = 0
        @JvmField var TYPE_PAGE = 1
    } }

    override fun getCount(): Int {
        return 2
    }

    init {
        inflater = LayoutInflater.from(activity)
    }

    override fun isViewFromObject(view: View?, `object`: Any?): Boolean {
        // Identity check is correct because instantiateItem returns the page view itself as the
        // key.
        return view === `object`
    }

    override fun instantiateItem(collection: ViewGroup, position: Int): Any {
        var page: View? = null
        if(position == PAGES.NAME_PAGE)
        {
            val namePage = inflater.inflate(R.layout.create_board_choose_name_view, collection, false)
            page = namePage
            nextButton = namePage.findViewById(R.id.next_btn)
            // Empty text greys the text and disables next; any text turns it blackish and enables
            // the button.
            namePage.findViewById<NormalEditText>(R.id.name_edit_text).trackIsEmpty {isEmpty ->
                namePage.findViewById<NormalEditText>(R.id.name_edit_text)
                    .setTextColor(ContextCompat.getColor(namePage.context, if(isEmpty) R.color.mon_basic_grey else R.color.mon_blackish))
                namePage.findViewById<ProgressTextButton>(R.id.next_btn).isEnabled = !isEmpty; }
            namePage.findViewById<ProgressTextButton>(R.id.next_btn).setOnClickListener {
                // The click listener still fires while the button is disabled, so this check stops
                // empty names from being submitted.
                if(namePage.findViewById<ProgressTextButton>(R.id.next_btn).isEnabled)
                {
                    namePage.findViewById<ProgressTextButton>(R.id.next_btn).showProgress()
                    createAction?.call(namePage.findViewById<NormalEditText>(R.id.name_edit_text).trimmedText(), selectedType) }
            }
            // The container may be missing from the layout, hence the safe call. A tap asks the
            // view to open the type page with the current type.
            namePage.findViewById<LinearLayout>(R.id.board_type_container)?.setOnClickListener {createBoardView.showChooseTypePage(selectedType)}
        }
        else if(position == PAGES.TYPE_PAGE)
        {
            page = inflater.inflate(R.layout.create_board_choose_type_view, collection, false)
            // The main type has no plan or feature check.
            page.findViewById<BoardTypeView>(R.id.main_boards).setOnClickListener {
                createBoardView.onSelectedType(BoardTypes.MAIN)
            }
            page.findViewById<BoardTypeView>(R.id.shareable_boards).apply {
                // Fading only lowers the alpha; the view stays clickable, and the click checks the
                // plan separately.
                fadeIfNotEnabled(this, GlobalConf.Features.SHAREABLE)
                setOnClickListener {
                    if(!globalConfig.canViewSharedBoards())
                        // Without permission, a dialog offers the Basic plan instead of selecting
                        // the type.
                        PlanNotSupportedDialog.newBoardTypeNotSupported(BoardKind.shared_board, PlanNotSupportedDialog.Plans.Basic)
                                .show(activity.supportFragmentManager,PlanNotSupportedDialog.TAG)
                    else
                        createBoardView.onSelectedType(BoardTypes.SHAREABLE)
                }
            }
            page.findViewById<BoardTypeView>(R.id.private_boards).apply {
                fadeIfNotEnabled(this, GlobalConf.Features.PRIVATE)
                setOnClickListener {
                    if(!globalConfig.canViewPrivateBoards())
                        // The private type points to the Standard plan in the same way.
                        PlanNotSupportedDialog.newBoardTypeNotSupported(BoardKind.private_board, PlanNotSupportedDialog.Plans.Standard)
                                .show(activity.supportFragmentManager, PlanNotSupportedDialog.TAG)
                    else
                        createBoardView.onSelectedType(BoardTypes.PRIVATE)
                }
            }
        }

        // The page must be added to the container before it is returned, or the pager has nothing
        // to show.
        collection.addView(page)
        return page!!
    }

    private fun fadeIfNotEnabled(view: BoardTypeView?, feature : GlobalConf.Features)
    {
        val grant = globalConfig.featureGranted(feature)
        // For example, an ungranted feature draws the view at 0.25 opacity, and a granted one at
        // full opacity.
        view?.alpha = if(grant) 1f else 0.25f
    }

    fun registerBoardAction(createBoardAction: Action2<String, BoardTypes>) {
        this.createAction = createBoardAction
    }

    /**
     * Fills the icon, name and name color of any view from selectedType. Safe calls skip children
     * the view lacks. The color resource id is resolved through the activity.
     */
    fun bindBoardType(view: View)
    {
        view.findViewById<ImageView>(R.id.board_type_icon)?.setImageResource(selectedType.res)
        view.findViewById<TextView>(R.id.board_type_name)?.setText(selectedType.displayName)
        view.findViewById<TextView>(R.id.board_type_name)?.setTextColor(ContextCompat.getColor(activity, selectedType.textColor))
    }
}
