/*
 * Adds error logging through Timber to an Observable, using the given message and passing the
 * error on unchanged.
 */
@file:JvmName("ContactRepositoryKt")

package com.dalmenia.dalmenia.refactor.tools.repo.system_entities

import rx.Observable
import timber.log.Timber

internal fun <T> Observable<T>.reportOnError(message: String): Observable<T> {
    return doOnError { t -> if (t != null) Timber.e(t, message) else Timber.e(message) }
}
