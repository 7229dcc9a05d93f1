/*
 * Adds an RxJava 1 operator that logs any error passing through an Observable with Timber under
 * the given message, without changing the stream.
 */
@file:JvmName("InviteContactsInteractorKt")

package com.dalmenia.dalmenia.refactor.feature.invite_contacts

import timber.log.Timber

internal fun <T> rx.Observable<T>.reportOnError(message: String): rx.Observable<T> {
    return doOnError({ t: Throwable? ->
        if (t != null) Timber.e(t, message)
        else Timber.e(message)
    })
}
