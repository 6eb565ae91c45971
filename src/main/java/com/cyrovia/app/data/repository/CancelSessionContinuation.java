/*
 * Resume frame for CyroViaRemoteRepository.cancelSession, holding its step label and last resumed
 * value. invokeSuspend re-enters cancelSession with this frame, passes COROUTINE_SUSPENDED up
 * unchanged and boxes any finished value in kotlin.Result.
 */
package com.cyrovia.app.data.repository;

import kotlin.Result;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CancelSessionContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final CyroViaRemoteRepository owner;

    public CancelSessionContinuation(CyroViaRemoteRepository repo, ContinuationImpl continuation) {
        super(continuation);
        owner = repo;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the sign bit, so label 1 becomes 0x80000001.
        label |= 0x80000000;
        Object res = owner.cancelSession(null, null, this);
        return res == CoroutineSingletons.COROUTINE_SUSPENDED ? res : new Result(res);
    }
}
