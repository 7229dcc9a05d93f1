/*
 * Holds one contact's id, name, photo URI and email, each defaulting to empty.
 */
package com.dalmenia.dalmenia.refactor.tools.repo.system_entities

class ContactEntity(val id: String = "", val name: String = "", val photoUri: String = "", var email: String = "")
