/*
 * Resumes a suspended CyroViaRemoteRepository.getCoachClass call by calling it again with itself.
 * If getCoachClass suspends again, the marker is returned; otherwise its value is wrapped in
 * kotlin.Result.
 */
package com.cyrovia.app.data.repository;

import kotlin.Result;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class TripleCallContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final CyroViaRemoteRepository this_;

    public TripleCallContinuation(CyroViaRemoteRepository owner, ContinuationImpl completion) {
        super(completion);
        this.this_ = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting label's sign bit marks this continuation as being resumed, not as a new call.
        this.label |= Integer.MIN_VALUE;
        Object value = this.this_.getCoachClass(null, null, null, this);
        if (value == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return value;
        }
        return new Result(value);
    }
}
