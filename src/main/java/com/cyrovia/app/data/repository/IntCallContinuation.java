/*
 * Resumes a suspended FeedbackRepository.fetchFeedbackPage call by calling it again with itself.
 * The suspension marker is passed through, and any completed value is wrapped in kotlin.Result.
 */
package com.cyrovia.app.data.repository;

import kotlin.Result;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class IntCallContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final FeedbackRepository this_;

    public IntCallContinuation(FeedbackRepository owner, ContinuationImpl completion) {
        super(completion);
        this.this_ = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the sign bit marks this as a resumption.
        this.label |= Integer.MIN_VALUE;
        Object value = this.this_.fetchFeedbackPage(0, this);
        if (value == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return value;
        }
        return new Result(value);
    }
}
