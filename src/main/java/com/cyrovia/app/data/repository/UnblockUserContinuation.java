/*
 * Resumes a suspended BlockRepository.unblockUser call, with L$0 and the L$1 string kept on this
 * object between resumptions. The suspension marker passes through untouched, and a finished value
 * is wrapped in kotlin.Result.
 */
package com.cyrovia.app.data.repository;

import kotlin.Result;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class UnblockUserContinuation extends ContinuationImpl {
    public BlockRepository L$0;
    public String L$1;
    public Object result;
    public int label;
    public final BlockRepository this_;

    public UnblockUserContinuation(BlockRepository owner, ContinuationImpl completion) {
        super(completion);
        this.this_ = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit on label marks this as a resumption before unblockUser is called again.
        this.label |= Integer.MIN_VALUE;
        Object value = this.this_.unblockUser(null, this);
        if (value == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return value;
        }
        return new Result(value);
    }
}
