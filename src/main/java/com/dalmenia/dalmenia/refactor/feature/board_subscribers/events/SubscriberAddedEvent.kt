package com.dalmenia.dalmenia.refactor.feature.board_subscribers.events

import com.dalmenia.dalmenia.refactor.data.users_data.UserData

// used to create the 'Add subscriber' event
class SubscriberAddedEvent(val userData: UserData?)
