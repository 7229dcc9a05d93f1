/*
 * Dialog saying a board's type is not in a plan. For board owners it offers a button that changes
 * the board to MAIN type on the server. The factories write the board id, owner flag, plan ordinal
 * and board kind ordinal into the arguments. onCreate decodes them, and onCreateView fills the
 * icon, title and subtitle and wires the buttons. If the change succeeds, the dialog notifies a
 * host that implements Listener and then dismisses. If it fails, it shows a toast. The request's
 * subscription is kept in a CompositeSubscription, which is released in onDestroy.
 */
package com.dalmenia.dalmenia.refactor.feature.board_type_not_in_plan

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.dalmenia.dalmenia.DalmeNiaApp
import com.dalmenia.dalmenia.R
import com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.BoardKind
import com.dalmenia.dalmenia.refactor.tools.extensions.string
import com.dalmenia.dalmenia.refactor.tools.extensions.toCamelCase
import com.dalmenia.dalmenia.refactor.tools.network.MobileServerApi
import com.dalmenia.dalmenia.refactor.ui.fragments.base.BaseEventDialogFragment
import com.dalmenia.dalmenia.refactor.ui.views.ProgressTextButton

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

import timber.log.Timber

/**
 * Because the only parameter has a default, Kotlin also generates a no-argument constructor, so
 * the fragment can be recreated by the framework with the app's MobileServerApi.
 */
class PlanNotSupportedDialog(
        serverApi: MobileServerApi = DalmeNiaApp.getAppComponent().mobileServerApi
) : BaseEventDialogFragment() {

    companion object {

        @JvmField
        var TAG = "PlanNotSupportedDialog"
        private var EXTRA_BOARD_ID = "extra_column_id"
        private var EXTRA_IS_USER_OWNER = "EXTRA_IS_USER_OWNER"
        private var EXTRA_BOARD_TYPE_INDEX = "EXTRA_BOARD_TYPE_INDEX"
        private var SHOW_SUB_TITLE = "SHOW_SUB_TITLE"
        private var EXTRA_UNSUPPORTED_PLAN = "EXTRA_UNSUPPORTED_PLAN"

        /**
         * Maps private boards to Standard and shared boards to Basic; every other kind gives null.
         */
        fun getPlanForBoardGroup(group: BoardKind) = when (group) {
            BoardKind.private_board -> Plans.Standard
            BoardKind.shared_board -> Plans.Basic
            else -> null
        }

        fun getInstance(
                boardId: String,
                unSupportedPlan: Plans?,
                isUserOwner: Boolean,
                boardType: BoardKind
        ): PlanNotSupportedDialog {

            val f = PlanNotSupportedDialog()
            val args = Bundle()

            args.putString(EXTRA_BOARD_ID, boardId)
            args.putBoolean(EXTRA_IS_USER_OWNER, isUserOwner)
            // A null plan is stored as Standard's ordinal (0), so onCreate always finds a valid
            // plan.
            args.putInt(EXTRA_UNSUPPORTED_PLAN,
                    unSupportedPlan?.ordinal ?: Plans.Standard.ordinal)
            // Stored as an ordinal and decoded with BoardKind.values() in onCreate, so both sides
            // depend on the same enum order.
            args.putInt(EXTRA_BOARD_TYPE_INDEX, boardType.ordinal)
            args.putBoolean(SHOW_SUB_TITLE, true)

            f.arguments = args

            return f
        }

        /**
         * Stores no board id and sets the owner flag to false, so the change button, the only part
         * that uses boardId, stays hidden.
         */
        fun newBoardTypeNotSupported(
                boardType: BoardKind,
                unSupportedPlan: PlanNotSupportedDialog.Plans
        ): PlanNotSupportedDialog {

            val f = PlanNotSupportedDialog()
            val args = Bundle()

            args.putInt(EXTRA_BOARD_TYPE_INDEX, boardType.ordinal)
            args.putInt(EXTRA_UNSUPPORTED_PLAN, unSupportedPlan.ordinal)
            args.putBoolean(EXTRA_IS_USER_OWNER, false)
            args.putBoolean(SHOW_SUB_TITLE, false)

            f.arguments = args

            return f
        }

    }

    /**
     * The order matters: Standard is ordinal 0 and Basic is 1 in the saved arguments.
     */
    enum class Plans {Standard, Basic}

    interface Listener {
        fun onBoardMoveSuccessfully()
    }

    internal var boardId: String? = null
    private var boardType: BoardKind? = null
    internal var listener: PlanNotSupportedDialog.Listener? = null
    private var plan: Plans? = null
    internal val interactor = ChangeBoardTypeInteractor(serverApi)
    private var isOwner = true
    internal val subcribtion = CompositeSubscription()

    /**
     * Only a host context that implements Listener is kept; otherwise a successful change just
     * closes the dialog.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context is PlanNotSupportedDialog.Listener)
            listener = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing board id becomes "", and a missing owner flag means owner.
        boardId = arguments!!.getString(EXTRA_BOARD_ID, "")
        isOwner = arguments!!.getBoolean(EXTRA_IS_USER_OWNER, true)

        // If the key is absent, getInt returns 0 and the first BoardKind constant is used.
        boardType =
                BoardKind.values()[arguments!!.getInt(PlanNotSupportedDialog.Companion.EXTRA_BOARD_TYPE_INDEX)]

        plan = PlanNotSupportedDialog.Plans.values()[arguments!!.getInt(PlanNotSupportedDialog.Companion.EXTRA_UNSUPPORTED_PLAN)]
    }

    override fun getWidthPercent(): Float = 0.95f

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A transparent window background lets the layout's own background show at the dialog's
        // edges.
        dialog!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog!!.window!!.requestFeature(Window.FEATURE_NO_TITLE)
    }

    override fun onCreateView(
            inflater: LayoutInflater?,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        // With a null inflater, no view is built and null is returned.
        val view: View? = inflater?.inflate(R.layout.dialog_board_type_plan_not_supported, container, false)

        view?.apply {
            // With no board type, the icon and both texts keep their layout defaults.
            boardType?.apply {
                findViewById<ImageView>(R.id.board_type_image).setImageResource(icon)

                // The layout's title text is used as a format template, filled with the
                // camel-cased display name and the plan's name, for example "Basic" for
                // Plans.Basic.
                findViewById<TextView>(R.id.title).text =
                        String.format(
                                view.findViewById<TextView>(R.id.title).string(),
                                displayName.toCamelCase(),
                                plan?.name
                        )

                findViewById<TextView>(R.id.sub_title).text =
                        String.format(
                                view.findViewById<TextView>(R.id.sub_title).string(),
                                displayName
                        )
            }

            // dismissAllowingStateLoss lets the dialog close even after the host's state has been
            // saved.
            findViewById<ImageView>(R.id.close_btn).setOnClickListener {
                dismissAllowingStateLoss()
            }

            // Non-owners only see the explanation and the close button.
            if (!isOwner) {
                findViewById<ProgressTextButton>(R.id.change_type_btn).visibility = View.GONE
                findViewById<TextView>(R.id.make_public).visibility = View.GONE
            }
            else {
                findViewById<ProgressTextButton>(R.id.change_type_btn).setOnClickListener {

                    // Progress is shown before the request, and both result callbacks hide it
                    // again.
                    findViewById<ProgressTextButton>(R.id.change_type_btn).showProgress()

                    // The request runs on the IO scheduler, and its result comes back on the main
                    // thread so the callbacks can touch views.
                    subcribtion.add(
                            interactor.changeBoardType(boardId!!)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(
                                            {
                                                findViewById<ProgressTextButton>(R.id.change_type_btn).hideProgress()
                                                // The host is notified before the dialog closes.
                                                listener?.onBoardMoveSuccessfully()
                                                dismissAllowingStateLoss()
                                            },
                                            {
                                                findViewById<ProgressTextButton>(R.id.change_type_btn).hideProgress()
                                                Timber.e(it, "Error changing board type!")
                                                Toast.makeText(
                                                        context,
                                                        R.string.login_general_error,
                                                        Toast.LENGTH_LONG)
                                                        .show()
                                            }
                                    )
                    )
                }
            }
         }

        return view
    }

    override fun onDestroy() {
        // Unsubscribing drops a pending request so its callbacks don't run against a destroyed
        // dialog.
        subcribtion.unsubscribe()
        super.onDestroy()
    }
}
