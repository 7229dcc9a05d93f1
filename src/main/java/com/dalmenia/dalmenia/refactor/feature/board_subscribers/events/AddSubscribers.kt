package com.dalmenia.dalmenia.refactor.feature.board_subscribers.events

// used to create the 'Add Subscribers' event
class AddSubscribers
