package com.dalmenia.dalmenia.refactor.feature.board_subscribers.events

import com.dalmenia.dalmenia.refactor.feature.board_subscribers.data.BoardSubscriber

// used to create the 'Admin State Change' event
class AdminStateChange(val dataFromHolder: BoardSubscriber?)
