/*
 * Resume frame for ClassActionRepository.sendNamedAction. invokeSuspend saves the resumed value,
 * sets the label's sign bit and calls sendNamedAction again with two nulls and this frame.
 */
package com.cyrovia.app.data.repository;

import kotlin.Result;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SendNamedActionContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final ClassActionRepository owner;

    public SendNamedActionContinuation(ClassActionRepository repo, ContinuationImpl continuation) {
        super(continuation);
        owner = repo;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        label |= 0x80000000;
        Object res = owner.sendNamedAction(null, null, this);
        // Finished values are boxed in kotlin.Result; COROUTINE_SUSPENDED is returned bare.
        return res == CoroutineSingletons.COROUTINE_SUSPENDED ? res : new Result(res);
    }
}
