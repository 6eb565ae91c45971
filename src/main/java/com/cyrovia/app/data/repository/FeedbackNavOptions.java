/*
 * Resumes a suspended CyroViaRemoteRepository.getStatus call by calling it again with itself. The
 * suspension marker is passed through, and any completed value is wrapped in kotlin.Result.
 */
package com.cyrovia.app.data.repository;

import kotlin.Result;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FeedbackNavOptions extends ContinuationImpl {
    public Object result;
    public int label;
    public final CyroViaRemoteRepository this_;

    public FeedbackNavOptions(CyroViaRemoteRepository owner, ContinuationImpl completion) {
        super(completion);
        this.this_ = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit on label marks this as a resumption.
        this.label |= Integer.MIN_VALUE;
        Object value = this.this_.getStatus(this);
        if (value == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return value;
        }
        return new Result(value);
    }
}
