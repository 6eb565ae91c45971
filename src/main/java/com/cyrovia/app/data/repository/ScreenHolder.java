/*
 * Resumes a suspended CyroViaRemoteRepository.getCoachCode call by calling it again with itself.
 * The suspension marker is passed through, and any completed value is wrapped in kotlin.Result.
 */
package com.cyrovia.app.data.repository;

import kotlin.Result;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ScreenHolder extends ContinuationImpl {
    public Object result;
    public int label;
    public final CyroViaRemoteRepository this_;

    public ScreenHolder(CyroViaRemoteRepository owner, ContinuationImpl completion) {
        super(completion);
        this.this_ = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting label's sign bit marks this continuation as resumed.
        this.label |= Integer.MIN_VALUE;
        Object value = this.this_.getCoachCode(false, this);
        if (value == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return value;
        }
        return new Result(value);
    }
}
