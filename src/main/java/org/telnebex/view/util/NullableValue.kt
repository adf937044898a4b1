package org.telnebex.view.util

/**
 * Wraps a value that may be null, so it can travel through an Observable.
 */
data class NullableValue<T>(val value: T?)
