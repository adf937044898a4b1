/*
 * Helpers that turn RxJava Completables into Response streams.
 */
@file:JvmName("ResponseKt")

package cz.callario.driver.model.generic.datamodel

import io.reactivex.Completable
import io.reactivex.Observable

fun Observable<Response>.filterSuccess(): Observable<Response> = this.filter { it.success == true }

/**
 * Emits IN_PROGRESS first, then SUCCESS on completion, or an error Response instead of ending the
 * stream with an error.
 */
fun Completable.observeResponse(): Observable<Response> =
    this.toSingleDefault(Response.SUCCESS)
        .onErrorReturn { error -> Response.error(error) }
        .toObservable()
        .startWith(Response.IN_PROGRESS)
