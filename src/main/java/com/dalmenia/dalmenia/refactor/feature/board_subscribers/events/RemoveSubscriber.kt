package com.dalmenia.dalmenia.refactor.feature.board_subscribers.events

import com.dalmenia.dalmenia.refactor.feature.board_subscribers.data.BoardSubscriber

// used to create the 'Remove Subscriber' event
class RemoveSubscriber(val dataFromHolder: BoardSubscriber?)
