/*
 * Resumes a suspended CyroViaRemoteRepository.claimCode call by calling it again with itself. If
 * claimCode suspends again, the marker is returned; otherwise its value is wrapped in
 * kotlin.Result.
 */
package com.cyrovia.app.data.repository;

import kotlin.Result;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class KeyedCallContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final CyroViaRemoteRepository this_;

    public KeyedCallContinuation(CyroViaRemoteRepository owner, ContinuationImpl completion) {
        super(completion);
        this.this_ = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit on label marks this continuation as being resumed.
        this.label |= Integer.MIN_VALUE;
        Object value = this.this_.claimCode(null, this);
        if (value == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return value;
        }
        return new Result(value);
    }
}
