/*
 * Resumes a suspended AppwriteAuthRepository.fetchCurrentUser call by calling it again with
 * itself. If fetchCurrentUser suspends again, the marker is returned; otherwise its value is
 * wrapped in kotlin.Result.
 */
package com.cyrovia.app.data.repository;

import kotlin.Result;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SimpleCallContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final AppwriteAuthRepository this_;

    public SimpleCallContinuation(AppwriteAuthRepository owner, ContinuationImpl completion) {
        super(completion);
        this.this_ = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit on label marks this as a resumption, not a new call.
        this.label |= Integer.MIN_VALUE;
        Object value = this.this_.fetchCurrentUser(this);
        if (value == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return value;
        }
        return new Result(value);
    }
}
