/*
 * Resumes a suspended FeedRepository.setFlag call by calling it again with itself. The suspension
 * marker is returned untouched, and any completed value is wrapped in kotlin.Result.
 */
package com.cyrovia.app.data.repository;

import kotlin.Result;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FlagCallContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final FeedRepository this_;

    public FlagCallContinuation(FeedRepository owner, ContinuationImpl completion) {
        super(completion);
        this.this_ = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit on label marks this as a resumption before setFlag runs again.
        this.label |= Integer.MIN_VALUE;
        Object value = this.this_.setFlag(null, this, false);
        if (value == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return value;
        }
        return new Result(value);
    }
}
