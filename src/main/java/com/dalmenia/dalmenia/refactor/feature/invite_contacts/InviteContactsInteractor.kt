/*
 * Builds the list of phone contacts offered for invitation and sends single invitations to the
 * server. loadContacts reads the contacts map keyed by email from the repository, then starts four
 * lookups: a server filter of those emails, approved members, emails from the user's team, and
 * whether the user may add people. zip combines their results into one sorted list of contacts
 * with an invitation status. The resolver and repository are read when loadContacts runs, so any
 * replacement through the setters must happen before that call.
 */
package com.dalmenia.dalmenia.refactor.feature.invite_contacts

import android.content.ContentResolver
import android.util.Log
import com.dalmenia.dalmenia.refactor.data.contacts_data.PhoneContactObject
import com.dalmenia.dalmenia.refactor.tools.network.MobileServerApi
import com.dalmenia.dalmenia.refactor.tools.repo.system_entities.ContactRepository
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import rx.Observable
import rx.schedulers.Schedulers

class InviteContactsInteractor(var contactsRepo: ContactRepository, var resolver: ContentResolver, val mobileServerApi: MobileServerApi) : InviteContactsVIP.Interactor {

    override fun loadContacts(): Observable<ArrayList<PhoneContactObject>> {

        val map = contactsRepo.getContactsMap(resolver)
        val emails = map.keys
        // An empty email set returns an empty list at once and starts none of the four lookups.
        return if (emails.isEmpty()) Observable.just(ArrayList<PhoneContactObject>())
        else {
            val nonMemberObservable = filterMembersEmails(emails)
            val membersObservable = getApprovedMembers(emails)
            val emailsFromTeamObservable = getEmailsFromThisTeam(emails)
            val canAddPeopleObservable = getCanAddPeople()
            // zip emits only after every source has emitted its value, and an error from any one
            // of them reaches the subscriber as an error of the whole list.
            return Observable.zip(nonMemberObservable, membersObservable, emailsFromTeamObservable, canAddPeopleObservable) { nonMemberEmails, members, emailsFromTeam, canAddPeople ->
                val contactList = ArrayList<PhoneContactObject>()
                for (email in emails) {
                    val contactEntity = map[email] ?: continue

                    val fromYourTeam = emailsFromTeam.contains(email)

                    // Emails the server did not filter out belong to members or pending invitations
                    val memberOrInvited = !nonMemberEmails.contains(email)
                    // Traced cases: an email that is absent from nonMemberEmails and absent from
                    // members is INVITED; absent from nonMemberEmails but present in members is
                    // MEMBER; any email present in nonMemberEmails is NONE, whatever members
                    // holds.
                    val invited = !members.contains(email) && memberOrInvited

                    val invitationStatus = when {
                        invited -> PhoneContactObject.INVITATION_STATUS.INVITED
                        memberOrInvited -> PhoneContactObject.INVITATION_STATUS.MEMBER
                        else -> PhoneContactObject.INVITATION_STATUS.NONE
                    }

                    // When the user may not add people, only team contacts stay in the list. Their
                    // status is still the one computed above.
                    if (!canAddPeople && !fromYourTeam) {
                        continue
                    }

                    contactList.add(PhoneContactObject(contactEntity.id,
                            contactEntity.name,
                            contactEntity.photoUri,
                            contactEntity.email,
                            invitationStatus,
                            fromYourTeam))
                }

                // Sorting happens after filtering, so the order covers only the contacts that are
                // kept.
                contactList.sortWith(java.util.Comparator { o1, o2 -> compareContacts(o1, o2) })
                Log.i(InviteContactsInteractor::class.java.simpleName, "size is ${contactList.size}")
                Log.i(InviteContactsInteractor::class.java.simpleName, "size is ${contactList.size}")
                contactList
            }.doOnError {

            }
        }
    }

    private fun getCanAddPeople(): Observable<Boolean> {
        return contactsRepo.getCanAddPeople()

    }

    // Contacts from the user's team come first, each group ordered by name
    fun compareContacts(o1: PhoneContactObject?, o2: PhoneContactObject?): Int {
        // A null o1 gives -1 and a null o2 gives 1. Example: a team contact "bob" against a
        // non-team contact "Al" gives -1, so "bob" sorts first even though "Al" is earlier by
        // name.
        return if (o1 == null) {
            -1
        } else if (o2 == null) {
            1
        } else if (o1.fromYourTeam && o2.fromYourTeam) {
            o1.name.toLowerCase().compareTo(o2.name.toLowerCase())
        } else if (!o1.fromYourTeam) {
            if (o2.fromYourTeam) {
                1
            } else {
                o1.name.toLowerCase().compareTo(o2.name.toLowerCase())
            }
        } else {
            -1
        }
    }

    private fun getEmailsFromThisTeam(emails: Set<String>): Observable<Set<String>> {
        return contactsRepo.getEmailsFromThisTeam(emails)

    }

    private fun getApprovedMembers(emails: Set<String>): Observable<Set<String>> {
        return contactsRepo.getApprovedMembers(emails)
    }

    /**
     * Sends {"emails": [...]} on the io scheduler. The response's "filtered_emails" array is
     * turned into a set, and loadContacts treats those emails as non-members.
     */
    private fun filterMembersEmails(emails: Set<String>): Observable<Set<String>> {
        val requestBody = JsonObject()
        val emailsArray = JsonArray()

        for (it in emails) {
            emailsArray.add(it)
        }

        requestBody.add("emails", emailsArray)
        return mobileServerApi.filterExistingEmails(requestBody)
                .subscribeOn(Schedulers.io())
                .reportOnError("Failed on filterMembersEmails")
                .map { t ->
                    val filteredEmail = t.body()["filtered_emails"] as JsonArray
                    val emailsList = HashSet<String>()
                    for (item in filteredEmail) {
                        emailsList.add(item.asString)
                    }
                    emailsList
                }
    }


    /**
     * Sends the same {"emails": [...]} body with one address. The empty subscribe handlers mean
     * the caller gets no result; a failure is only logged through reportOnError.
     */
    override fun inviteContact(email: String) {
        val emails = listOf(email)


        val requestBody = JsonObject()
        val emailsArray = JsonArray()

        for (it in emails) {
            emailsArray.add(it)
        }
        requestBody.add("emails", emailsArray)

        mobileServerApi.inviteContacts(requestBody)
                .subscribeOn(Schedulers.io())
                .reportOnError("Failed to inviteContacts")
                .subscribe({
                }, {
                })
    }

    /**
     * Replaces the resolver used by later loadContacts calls; a list already loading keeps the map
     * it read.
     */
    override fun setContentResolver(resolver: ContentResolver) {
        this.resolver = resolver
    }

    override fun setContactsRepository(contactsRepo: ContactRepository) {
        this.contactsRepo = contactsRepo
    }
}
