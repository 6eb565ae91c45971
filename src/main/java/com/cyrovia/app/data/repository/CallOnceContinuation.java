/*
 * Resumes a suspended AppwriteMediaGateway.callFunctionOnce call. It stores the incoming result
 * and calls the method again with itself. A finished value is wrapped in kotlin.Result, and the
 * suspension marker is passed through as is.
 */
package com.cyrovia.app.data.repository;

import kotlin.Result;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CallOnceContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final AppwriteMediaGateway this_;

    public CallOnceContinuation(AppwriteMediaGateway owner, ContinuationImpl completion) {
        super(completion);
        this.this_ = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit on label marks this continuation as being resumed, not as a new call.
        this.label |= Integer.MIN_VALUE;
        Object value = this.this_.callFunctionOnce(this);
        if (value == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return value;
        }
        return new Result(value);
    }
}
