/*
 * Resumes a suspended BlockRepository.syncBlockedUserIds call, with L$0 kept on this object
 * between resumptions. The suspension marker passes through untouched, and a finished value is
 * wrapped in kotlin.Result.
 */
package com.cyrovia.app.data.repository;

import kotlin.Result;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SyncBlockedUserIdsContinuation extends ContinuationImpl {
    public BlockRepository L$0;
    public Object result;
    public int label;
    public final BlockRepository this_;

    public SyncBlockedUserIdsContinuation(BlockRepository owner, ContinuationImpl completion) {
        super(completion);
        this.this_ = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit on label marks this as a resumption before syncBlockedUserIds runs again.
        this.label |= Integer.MIN_VALUE;
        Object value = this.this_.syncBlockedUserIds(this);
        if (value == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return value;
        }
        return new Result(value);
    }
}
