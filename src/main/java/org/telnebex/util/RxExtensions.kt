/*
 * Forwards to take: it emits at most count items (one by default), then completes.
 */
package org.telnebex.util

import io.reactivex.Observable

fun <T> Observable<T>.takeFirst(count: Long = 1): Observable<T> = take(count)
