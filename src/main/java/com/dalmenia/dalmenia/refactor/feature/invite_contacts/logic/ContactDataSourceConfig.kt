package com.dalmenia.dalmenia.refactor.feature.invite_contacts.logic

import com.dalmenia.dalmenia.refactor.data.contacts_data.BaseContactObj
import com.dalmenia.dalmenia.refactor.data.contacts_data.PhoneContactObject
import com.dalmenia.dalmenia.refactor.data.contacts_data.PhoneContactTitleObject

/**
 * responsible for configuring the Contact data source
 * adds headers as the user types for example
 */
class ContactDataSourceConfig {

    private val fromYourTeamHeader = "From Your Team"

    /**
     * Assumes the list is already sorted with team members first, then by name; headers are only
     * emitted when the first letter changes, so unsorted input repeats letters. Null or empty
     * input gives an empty list.
     */
    fun addHeadersToData(data: List<PhoneContactObject>?): ArrayList<BaseContactObj> {
        val dataWithHeaders = ArrayList<BaseContactObj>()
        var i = 0
        var contact: PhoneContactObject
        data?.let {
            if (!data.isEmpty()) {
                // we add header "From Your Team" in case the user searched frm the team get the
                // team ones at the top
                if (data[0].fromYourTeam) {

                    dataWithHeaders.add(PhoneContactTitleObject(fromYourTeamHeader))

                    // Walks the leading team run only; i ends at the first non-team index, or
                    // data.size when every entry is from the team, so the letter loop below then
                    // adds nothing.
                    for (j in i until data.size) {
                        contact = it[j]
                        if (contact.fromYourTeam) {
                            dataWithHeaders.add(contact)
                            i = j + 1
                        } else {
                            i = j
                            break
                        }
                    }
                }
                // add other headers by the letter
                var groupTitle = ""
                for (j in i until data.size) {
                    contact = it[j]
                    // Throws on an empty name, since substring(0, 1) needs at least one character.
                    // Example: "bob" and "Bill" both give "B" and share one header.
                    var title = contact.name.substring(0, 1).toUpperCase()
                    if (title != groupTitle) {
                        groupTitle = (title)
                        dataWithHeaders.add(PhoneContactTitleObject(title))
                    }
                    dataWithHeaders.add(contact)
                }
            }
        }
        return dataWithHeaders
    }
}
