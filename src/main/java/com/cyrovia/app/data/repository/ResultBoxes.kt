@file:JvmName("ResultBoxes")

package com.cyrovia.app.data.repository

/**
 * For the Java continuation classes, which can't call kotlin.Result's constructor: wraps a suspend
 * call's raw result (a value, or a failure) in a boxed Result, as the Kotlin compiler does.
 */
fun boxResult(value: Any?): Any = Result.success(value)

/** The failure that a raw Result value holds, or null when it holds a value. */
fun resultException(value: Any?): Throwable? = Result.success(value).exceptionOrNull()
