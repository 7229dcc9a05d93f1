/*
 * Connects the invite-contacts view to its interactor. It loads contacts on the io scheduler,
 * delivers them to the view on the main thread, and forwards invites and dependency setters to the
 * interactor. It also keeps the last search query so that only changes reach the view.
 */
package com.dalmenia.dalmenia.refactor.feature.invite_contacts

import android.content.ContentResolver
import com.dalmenia.dalmenia.refactor.tools.base.BasePresenter
import com.dalmenia.dalmenia.refactor.tools.base.views.RestoreBaseView
import com.dalmenia.dalmenia.refactor.tools.repo.system_entities.ContactRepository
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class InviteContactsPresenter(val inviteContactsInteractor: InviteContactsVIP.Interactor,
                              val inviteContactsView: InviteContactsVIP.View) : BasePresenter(), InviteContactsVIP.Presenter {

    override fun inviteContact(email: String) {
        inviteContactsInteractor.inviteContact(email)
    }


    /**
     * Starts empty, so a first search with empty text does not call the view.
     */
    var mQuery: String = ""

    override fun getViews(): ArrayList<RestoreBaseView>? {
        return asRestoreView(inviteContactsView)
    }

    override fun loadContacts() {
        // When offline, no request is made, and the view gets neither contactsLoaded nor onError.
        if (isConnected()) {
            inviteContactsInteractor.loadContacts().
                    subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread()).
                    doOnError {

                    }.
                    subscribe({
                        // A load error goes to inviteContactsView.onError instead.
                        inviteContactsView.contactsLoaded(it)
                    }, { inviteContactsView.onError() })
        }

    }

    override fun searchUser(text: String) {
        // Repeated identical text is ignored, so the view filters only when the query actually
        // changes.
        if (text != mQuery) {
            mQuery = text
            inviteContactsView.setSearchQuery(text)

        }
    }

    override fun setResolver(resolver: ContentResolver) {
        inviteContactsInteractor.setContentResolver(resolver)
    }

    override fun setContactsRepository(contactRepository: ContactRepository) {
        inviteContactsInteractor.setContactsRepository(contactRepository)
    }
}
