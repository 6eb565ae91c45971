/*
 * Resume frame for BlockRepository.executeAction. It stores the resumed value, marks label as
 * resuming and calls executeAction again with null and this frame.
 */
package com.cyrovia.app.data.repository;

import kotlin.Result;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ExecuteActionContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final BlockRepository owner;

    public ExecuteActionContinuation(BlockRepository repo, ContinuationImpl continuation) {
        super(continuation);
        owner = repo;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        label |= 0x80000000;
        Object res = owner.executeAction(null, this);
        // The suspension marker passes through so the coroutine stays parked; any other value is
        // boxed in kotlin.Result.
        return res == CoroutineSingletons.COROUTINE_SUSPENDED ? res : new Result(res);
    }
}
