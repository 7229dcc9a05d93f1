package com.dalmenia.dalmenia.refactor.feature.ab_tests.events

/**
 * Posted on the app's event bus when the A/B test preferences could not be stored; the navigation
 * screens report it (NavigatePresenterActivity.savePrefFailed). It carries no data.
 */
class SavePrefFailed
