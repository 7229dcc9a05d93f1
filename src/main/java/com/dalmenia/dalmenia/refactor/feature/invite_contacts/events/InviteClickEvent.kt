package com.dalmenia.dalmenia.refactor.feature.invite_contacts.events

/**
 * an event representing and object that the user has clicks to invite another user
 */
class InviteClickEvent(val email: String)
