/*
 * Declares the contracts for the invite-contacts feature. The view receives loaded contacts and
 * the search query, the presenter takes user actions, and the interactor supplies contacts as an
 * Observable and sends invites. Both presenter and interactor accept a replacement resolver and
 * repository.
 */
package com.dalmenia.dalmenia.refactor.feature.invite_contacts

import android.content.ContentResolver
import com.dalmenia.dalmenia.refactor.data.contacts_data.PhoneContactObject
import com.dalmenia.dalmenia.refactor.tools.base.views.ViewInterface
import com.dalmenia.dalmenia.refactor.tools.repo.system_entities.ContactRepository
import rx.Observable

class InviteContactsVIP {
    interface View : ViewInterface {
        fun contactsLoaded(list: List<PhoneContactObject>)
        fun setSearchQuery(text: String)
    }

    interface Presenter {
        fun loadContacts()
        fun searchUser(text: String)
        fun inviteContact(email: String)
        fun setResolver(resolver: ContentResolver)
        fun setContactsRepository(contactRepository: ContactRepository)
    }

    interface Interactor {
        /**
         * The interactor's list comes back sorted with team contacts first, and it is empty when
         * no contact has an email.
         */
        fun loadContacts(): Observable<ArrayList<PhoneContactObject>>
        fun inviteContact(email: String)
        fun setContentResolver(resolver: ContentResolver)
        fun setContactsRepository(contactRepository: ContactRepository)
    }
}
