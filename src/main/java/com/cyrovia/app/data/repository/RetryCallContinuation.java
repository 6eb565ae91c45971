/*
 * Resumes a suspended WeChatShareRepository.shareToTimeline call by calling it again with itself.
 * The suspension marker is returned untouched, and any completed value is wrapped in
 * kotlin.Result.
 */
package com.cyrovia.app.data.repository;

import kotlin.Result;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RetryCallContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final WeChatShareRepository this_;

    public RetryCallContinuation(WeChatShareRepository owner, ContinuationImpl completion) {
        super(completion);
        this.this_ = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the sign bit marks this continuation as being resumed.
        this.label |= Integer.MIN_VALUE;
        Object value = this.this_.shareToTimeline(null, this);
        if (value == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return value;
        }
        return new Result(value);
    }
}
