/*
 * Shows phone contacts for inviting, with header rows mixed in, on top of EndlessRecyclerAdapter.
 * setDataBeforeHeaders keeps the plain contact list in backingData; filterByText narrows that list
 * by a search string. Either path sends the contacts through
 * ContactDataSourceConfig.addHeadersToData, which prepends a "From Your Team" header for leading
 * team contacts and then a letter header at each change of first letter, before setData.
 * getTypeForItem picks the row layout from each item's type. Tapping "invite" posts an
 * InviteClickEvent, marks the contact INVITED and redraws that row.
 */
package com.dalmenia.dalmenia.refactor.feature.invite_contacts.ui

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.dalmenia.dalmenia.DalmeNiaApp
import com.dalmenia.dalmenia.R
import com.dalmenia.dalmenia.refactor.data.contacts_data.BaseContactObj
import com.dalmenia.dalmenia.refactor.data.contacts_data.PhoneContactObject
import com.dalmenia.dalmenia.refactor.data.contacts_data.PhoneContactTitleObject
import com.dalmenia.dalmenia.refactor.feature.invite_contacts.events.InviteClickEvent
import com.dalmenia.dalmenia.refactor.feature.invite_contacts.logic.ContactDataSourceConfig
import com.dalmenia.dalmenia.refactor.ui.adapters.base.BaseRecyclerItem
import com.dalmenia.dalmenia.refactor.ui.adapters.base.EndlessRecyclerAdapter
import com.dalmenia.dalmenia.refactor.ui.views.ContactPhotoAndInitialsWidget

import org.greenrobot.eventbus.EventBus

/**
 * an adapter that shows us the list of all the user's contact to invite them to the app
 * it has a contact item and a contact title item as we use some headers here
 */
class InviteContactsAdapter(context: Context?, contactDataSourceConfig: ContactDataSourceConfig) : EndlessRecyclerAdapter<BaseContactObj>(context) {


    /**
     * Contacts without headers; filterByText always filters this full list, not the last filtered
     * result.
     */
    var backingData: List<PhoneContactObject>? = null
    var contactDataSourceConfig = contactDataSourceConfig

    /**
     * View type ids compared by both getTypeForItem and onCreateViewHolder, so the two values must
     * stay distinct.
     */
    companion object {
        val contactItem = 0
        var titleItem = 2
            private set
    }

    /**
     * Taken from the app component when the adapter is built; invite clicks are posted here.
     */
    val eventBus: EventBus = DalmeNiaApp.getAppComponent().eventBus

    /**
     * HEADER items are rendered as headers; anything else, including a null item, falls back to the
     * contact row.
     */
    override fun getTypeForItem(position: Int): Int {
        var item = getItem(position)
        return if (item != null && item.type == BaseRecyclerItem.HEADER) {
                titleItem
            } else {
                contactItem
            }
    }

    /**
     * viewType comes from getTypeForItem, which only returns contactItem or titleItem.
     */
    override fun onCreateViewHolder(parent: ViewGroup?, inflater: LayoutInflater?, viewType: Int): RecyclerView.ViewHolder {
        var vh : RecyclerView.ViewHolder
        if (viewType == contactItem) {
            vh = ContactViewHolder(inflater?.inflate(R.layout.list_item_invite_contact, parent, false))
        } else if (viewType == titleItem) {
            vh = ContactTitleViewHolder(inflater?.inflate(R.layout.list_item_invite_contact_title, parent, false))
        } else {
            TODO()
        }
        return vh
    }

    override fun handlePayloads(holder: RecyclerView.ViewHolder?, position: Int, payloads: MutableList<Any>?): Boolean {
        return false
    }

    override fun bindView(holder: RecyclerView.ViewHolder?, item: BaseContactObj?, position: Int) {
        when (holder) {
            is ContactViewHolder -> {
                // Contact rows are expected to hold PhoneContactObject, because every non-header
                // item gets the contact view type.
                val itemToSet = item as PhoneContactObject
                holder.nameTv.text = itemToSet.name
                holder.emailTv.text = itemToSet.email
                holder.initialsWidget.setUserDetails(itemToSet)
                // Holders are recycled, so first reset the INVITED/MEMBER look: grey text, visible
                // status icon, no background and a click listener that does nothing. Only the
                // invite branch below overrides these.
                holder.inviteStatusIv.visibility = View.VISIBLE
                holder.buttonsLayout.setBackgroundResource(0)
                holder.buttonsLayout.setOnClickListener { }
                holder.inviteStatusTv.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.mon_basic_grey))
                if (itemToSet.invitationStatus == PhoneContactObject.INVITATION_STATUS.INVITED) {
                    holder.inviteStatusTv.text = "invited"
                } else if (itemToSet.invitationStatus == PhoneContactObject.INVITATION_STATUS.MEMBER) {
                    holder.inviteStatusTv.text = "member"
                } else {
                    holder.inviteStatusTv.text = "invite"
                    holder.buttonsLayout.setBackgroundResource(R.drawable.bright_blue_circle)
                    holder.inviteStatusTv.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.da_white))
                    holder.inviteStatusIv.visibility = View.GONE
                    // Status is set on the shared contact object, so a later filter still shows it
                    // as invited. notifyItemChanged rebinds the row into the "invited" branch,
                    // which replaces this listener. position is the one captured at bind time.
                    holder.buttonsLayout.setOnClickListener(View.OnClickListener {
                        eventBus.post(InviteClickEvent(itemToSet.email))
                        itemToSet.invitationStatus = PhoneContactObject.INVITATION_STATUS.INVITED
                        notifyItemChanged(position)
                    })
                }

            }


            is ContactTitleViewHolder -> {
                // Guards against a header row whose item is not a PhoneContactTitleObject.
                if (item is PhoneContactTitleObject) {
                    holder.titleTv.text = item.title
                }
            }
        }
    }

    internal class ContactViewHolder(view : View?): RecyclerView.ViewHolder(view) {
        var initialsWidget: ContactPhotoAndInitialsWidget = itemView.findViewById(R.id.invite_user_iniials_widget)
        var nameTv: TextView = itemView.findViewById(R.id.contact_name)
        var emailTv: TextView = itemView.findViewById(R.id.contact_email)
        var inviteStatusTv: TextView = itemView.findViewById(R.id.contact_invite_status_tv)
        var inviteStatusIv: ImageView = itemView.findViewById(R.id.contact_invite_status_iv)
        var buttonsLayout: View = itemView.findViewById(R.id.buttons_layout)
    }

    internal class ContactTitleViewHolder(view : View?): RecyclerView.ViewHolder(view) {
        var titleTv: TextView = itemView.findViewById(R.id.invite_contact_title_tv)
    }

    /**
     * Entry point for new contacts; store them before headers are added so filtering works on
     * plain contacts.
     */
    fun setDataBeforeHeaders(data: List<PhoneContactObject>?) {
        backingData = data
        addHeadersAndSetData(data)
    }

    private fun addHeadersAndSetData(data: List<PhoneContactObject>?) {
        // Example: [Ann (team), Bob, Bea, Carl] becomes ["From Your Team", Ann, "B", Bob, Bea,
        // "C", Carl].
        val dataWithHeaders = contactDataSourceConfig.addHeadersToData(data)
        setData(dataWithHeaders)
    }

    /**
     * Keeps contacts whose email or name contains text, ignoring case, in backingData order; "an"
     * matches "Ann" and "dan@mail". Empty text matches every contact. A null or empty backingData
     * leaves the shown list unchanged.
     */
    fun filterByText(text: String) {
        backingData?.let {
            if (!it.isEmpty()) {
                addHeadersAndSetData(backingData?.filter { it.email.contains(text, true) || it.name.contains(text, true)}?.toMutableList())
            }
        }
    }
}
