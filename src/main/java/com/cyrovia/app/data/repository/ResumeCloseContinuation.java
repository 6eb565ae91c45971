/*
 * Resume frame for AuthGuardedRunner.checkAuth, which takes only this frame as its argument when
 * re-entered from invokeSuspend.
 */
package com.cyrovia.app.data.repository;

import kotlin.Result;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResumeCloseContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final AuthGuardedRunner owner;

    public ResumeCloseContinuation(AuthGuardedRunner runner, ContinuationImpl continuation) {
        super(continuation);
        owner = runner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the sign bit, so label 1 becomes 0x80000001. A finished checkAuth value is boxed in
        // kotlin.Result, but the suspension marker is not.
        label |= 0x80000000;
        Object res = owner.checkAuth(this);
        return res == CoroutineSingletons.COROUTINE_SUSPENDED ? res : new Result(res);
    }
}
