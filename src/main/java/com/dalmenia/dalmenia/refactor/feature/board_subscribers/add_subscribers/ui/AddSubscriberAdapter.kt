/*
 * Lists users as tappable rows whose tap posts a SubscriberAddedEvent carrying that row's UserData
 * on the app component's event bus. onCreateViewHolder inflates the board-subscriber row layout
 * and attaches the click listener. bindView then fills the row from a UserData item. There is one
 * view type.
 */
package com.dalmenia.dalmenia.refactor.feature.board_subscribers.add_subscribers.ui

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.dalmenia.dalmenia.DalmeNiaApp
import com.dalmenia.dalmenia.R
import com.dalmenia.dalmenia.refactor.data.users_data.UserData
import com.dalmenia.dalmenia.refactor.feature.board_subscribers.events.SubscriberAddedEvent
import com.dalmenia.dalmenia.refactor.ui.adapters.base.EndlessRecyclerAdapter
import com.dalmenia.dalmenia.refactor.ui.views.FontsTextView
import com.dalmenia.dalmenia.refactor.ui.views.LargeUserWidget

class AddSubscriberAdapter(context : Context) : EndlessRecyclerAdapter<UserData>(context)
{
    /**
     * Fetched once when the adapter is built; clickOnItem posts every add event to this same bus.
     */
    val eventBus = DalmeNiaApp.getAppComponent().eventBus

    override fun handlePayloads(viewHolder : RecyclerView.ViewHolder?, position : Int, payloads : MutableList<Any>?): Boolean = false

    override fun bindView(viewHolder : RecyclerView.ViewHolder?, data : UserData?, position : Int)
    {
        // If the holder or the data is null, nothing is bound, so a recycled row keeps whatever it
        // showed before.
        if(viewHolder != null && data != null)
        {
            viewHolder.itemView.findViewById<LargeUserWidget>(R.id.user_widget).setUserDetails(data)
            viewHolder.itemView.findViewById<FontsTextView>(R.id.contact_name).text = data.name
            viewHolder.itemView.findViewById<TextView>(R.id.contact_title).text  = data.title
            // The owner badge and the remove button are hidden on every bind, so a row reused from
            // another item never shows them here.
            viewHolder.itemView.findViewById<ImageView>(R.id.board_owner).visibility  = View.GONE
            viewHolder.itemView.findViewById<ImageView>(R.id.remove_subscriber).visibility  = View.GONE
        }


    }

    /**
     * Every position returns type 0, so onCreateViewHolder always builds the same row.
     */
    override fun getTypeForItem(position : Int) : Int = 0


    override fun onCreateViewHolder(parent : ViewGroup?, inflater : LayoutInflater?, viewType : Int) : RecyclerView.ViewHolder
    {
        // A null inflater throws here. attachToRoot is false because RecyclerView adds the row to
        // the parent itself.
        val itemView = inflater!!.inflate(R.layout.list_item_board_subscriber, parent, false)
        val holder = AddSubscriberViewHolder(itemView)
        // The listener keeps the holder, not a position, so the item is looked up when the row is
        // clicked and not when it was created.
        itemView.setOnClickListener { clickOnItem(holder) }
        return holder
    }

    fun clickOnItem(holder : AddSubscriberViewHolder)
    {
        eventBus.post(SubscriberAddedEvent(getDataFromHolder(holder)))
    }


    class AddSubscriberViewHolder(view : View) : RecyclerView.ViewHolder(view)
}
