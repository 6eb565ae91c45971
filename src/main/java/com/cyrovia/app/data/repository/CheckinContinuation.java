/*
 * Resumes a suspended CheckinRepository.checkin call and calls it again with itself. The
 * suspension marker is returned untouched; any other value is wrapped in kotlin.Result.
 */
package com.cyrovia.app.data.repository;

import kotlin.Result;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CheckinContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final CheckinRepository this_;

    public CheckinContinuation(CheckinRepository owner, ContinuationImpl completion) {
        super(completion);
        this.this_ = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Marks the continuation as resumed by setting label's sign bit before calling checkin
        // again.
        this.label |= Integer.MIN_VALUE;
        Object value = this.this_.checkin(null, null, 0.0, 0.0, null, this);
        if (value == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return value;
        }
        return new Result(value);
    }
}
