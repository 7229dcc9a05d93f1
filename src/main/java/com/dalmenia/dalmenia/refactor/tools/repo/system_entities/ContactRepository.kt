/*
 * Reads the device's email contacts and filters email sets against the user's account. The
 * contacts provider gives a map keyed by address. An email set can then be narrowed to the
 * account's auth domains or to the emails known to the entities repository. The Observable methods
 * run on the io scheduler and log errors through reportOnError.
 */
package com.dalmenia.dalmenia.refactor.tools.repo.system_entities

import android.content.ContentResolver
import android.database.Cursor
import android.provider.ContactsContract
import android.text.TextUtils
import com.dalmenia.dalmenia.refactor.data.users_data.UserData
import com.dalmenia.dalmenia.refactor.tools.repo.userRepo.UserRepo
import rx.Observable
import rx.schedulers.Schedulers

open class ContactRepository(val userRepo: UserRepo, val entitiesRealmRepo: EntitiesRealmRepo) {

    /**
     * Queries Email data rows sorted by contact id. The null projection returns every column, and
     * the null selection returns every row.
     */
    private fun getContactsCursor(resolver: ContentResolver): Cursor? {
        return resolver.query(
                ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                null,
                null,
                null,
                ContactsContract.CommonDataKinds.Contactables.CONTACT_ID
        )
    }

    /**
     * Builds one entry per email address. A duplicate address keeps the last row read, because it
     * overwrites earlier ones. A null cursor gives an empty map, and rows with no address are
     * skipped.
     */
    open fun getContactsMap(resolver: ContentResolver): HashMap<String, ContactEntity> {
        val contactsMap: HashMap<String, ContactEntity> = HashMap()

        val cursor = getContactsCursor(resolver)

        if (cursor != null) {
            while (cursor.moveToNext()) {
                val email = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.ADDRESS))
                if (email != null) {
                    val contact = ContactEntity(
                            cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email._ID))
                                    ?: "",
                            cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DISPLAY_NAME))
                                    ?: "",
                            cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.PHOTO_URI))
                                    ?: "",
                            email)
                    contactsMap[email] = contact
                }
            }
            cursor.close()
        }

        return contactsMap
    }

    /**
     * Emits the subset of the given emails whose domain is among the account's auth domains. A
     * null user, a null account or no domains gives an empty set.
     */
    open fun getEmailsFromThisTeam(emails: Set<String>): Observable<Set<String>> {
        return userRepo.userDetails
                .subscribeOn(Schedulers.io())
                .reportOnError("Failed on getEmailsFromThisTeam")
                .map { userData: UserData? ->
                    val authDomains: HashSet<String> = HashSet()
                    val emailsFromTeam: HashSet<String> = HashSet()

                    val userDomains = userData?.account?.authDomains
                    if (userDomains != null && userDomains.size > 0) {
                        userDomains.forEach {
                            authDomains.add(it)
                        }
                    }

                    if (authDomains.size > 0) {
                        emails.forEach {
                            val split = it.split("@")
                            if (split.size > 1) {
                                val mailDomain = split[1]
                                if (authDomains.contains(mailDomain)) {
                                    emailsFromTeam.add(it)
                                }
                            }
                        }
                    }
                    emailsFromTeam
                }
    }

    /**
     * Emits the given emails that also belong to a user returned by getUsers. Users with an empty
     * email are ignored before matching.
     */
    open fun getApprovedMembers(emails: Set<String>): Observable<Set<String>> {
        return entitiesRealmRepo
                .getUsers("", true)
                .reportOnError("Failed on getApprovedMembers")
                .subscribeOn(Schedulers.io())
                .map { usersList ->
                    val approvedEmails: HashSet<String> = HashSet()

                    usersList.filter {
                        !TextUtils.isEmpty(it.email)
                    }.filter {
                        emails.contains(it.email)
                    }.forEach {
                        approvedEmails.add(it.email)
                    }

                    approvedEmails
                }
    }

    /**
     * True when the account has no auth domains or the user is an admin. Because onErrorReturn
     * follows map, any failure, including one thrown inside map, emits false instead of an error.
     */
    open fun getCanAddPeople(): Observable<Boolean> {
        return userRepo.userDetails
                .subscribeOn(Schedulers.io())
                .map {
                    it.account.authDomains.size == 0 || it.isAdmin
                }
                .onErrorReturn { false }
    }

}
