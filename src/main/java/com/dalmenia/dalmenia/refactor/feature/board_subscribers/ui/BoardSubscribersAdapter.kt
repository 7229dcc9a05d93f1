/*
 * Shows board subscribers as rows in an endless-scrolling RecyclerView list and reports taps on a
 * row's remove button over the app-wide EventBus. Each row is inflated from one layout, and its
 * remove button gets its click listener once, when the holder is created. At click time the
 * listener looks up the holder's current item through getDataFromHolder, so a recycled row posts
 * the subscriber it shows now. bindView fills the user widget, name and title, and shows or hides
 * the crown and remove icons from the item's flags.
 */
package com.dalmenia.dalmenia.refactor.feature.board_subscribers.ui

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.dalmenia.dalmenia.DalmeNiaApp
import com.dalmenia.dalmenia.R
import com.dalmenia.dalmenia.refactor.feature.board_subscribers.data.BoardSubscriber
import com.dalmenia.dalmenia.refactor.feature.board_subscribers.events.RemoveSubscriber
import com.dalmenia.dalmenia.refactor.ui.adapters.base.EndlessRecyclerAdapter
import com.dalmenia.dalmenia.refactor.ui.views.FontsTextView
import com.dalmenia.dalmenia.refactor.ui.views.LargeUserWidget

import org.greenrobot.eventbus.EventBus

class BoardSubscribersAdapter(context: Context) : EndlessRecyclerAdapter<BoardSubscriber>(context) {


    /**
     * Taken from the application component, so RemoveSubscriber events go to whatever subscribes
     * to that shared bus.
     */
    val eventBus: EventBus = DalmeNiaApp.getAppComponent().eventBus

    override fun onCreateViewHolder(parent: ViewGroup?, inflater: LayoutInflater?, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater!!.inflate(R.layout.list_item_board_subscriber, parent, false)
        val boardSubscriberViewHolder = BoardSubscriberViewHolder(view)

        // The listener is set here and not in bindView, so each holder gets it only once; it holds
        // the holder, not an item, and finds the item only when clicked.
        view.findViewById<ImageView>(R.id.remove_subscriber)
                .setOnClickListener(object: View.OnClickListener {
                    override fun onClick(v: View) =
                            clickOnRemoveSubscriber(boardSubscriberViewHolder)
                })

        return boardSubscriberViewHolder
    }

    // used to react to the user clicking the remove button
    private fun clickOnRemoveSubscriber(boardSubscriberViewHolder: BoardSubscribersAdapter.BoardSubscriberViewHolder) {
        // RemoveSubscriber takes a nullable BoardSubscriber, so receivers must allow for a null
        // item.
        eventBus.post(RemoveSubscriber(getDataFromHolder(boardSubscriberViewHolder)))
    }

    /**
     * Returns false for every payload list, so it reports that no payload was handled.
     */
    override fun handlePayloads(
            holder: RecyclerView.ViewHolder?,
            position: Int,
            payloads: List<Any>?): Boolean = false

    override fun bindView(holder: RecyclerView.ViewHolder?, item: BoardSubscriber?, position: Int) {
        // If the holder or the item is null, the row is left as it was.
        holder?.itemView?.apply {
            if ((holder != null) && (item != null)) {
                findViewById<LargeUserWidget>(R.id.user_widget)
                        .setUserDetails(item.userData)

                findViewById<FontsTextView>(R.id.contact_name).text =
                        item.userData.name
                findViewById<TextView>(R.id.contact_title).text =
                        item.userData.title

                // allows the crown icon to appear for the board owner
                if (item.isOwner) {
                    findViewById<ImageView>(R.id.board_owner).setImageResource(R.drawable.ic_crown_solid)
                    findViewById<ImageView>(R.id.board_owner).visibility = View.VISIBLE
                } else
                    findViewById<ImageView>(R.id.board_owner).visibility = View.INVISIBLE

                // Both branches set visibility because a recycled row keeps the state from its
                // last item.
                if (item.removeSubscriber)
                    findViewById<ImageView>(R.id.remove_subscriber).visibility = View.VISIBLE
                else
                    findViewById<ImageView>(R.id.remove_subscriber).visibility = View.INVISIBLE
            }
        }

    }

    /**
     * Every position reports view type 0, matching the single layout inflated above.
     */
    override fun getTypeForItem(position: Int): Int {
        return 0
    }

    class BoardSubscriberViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
