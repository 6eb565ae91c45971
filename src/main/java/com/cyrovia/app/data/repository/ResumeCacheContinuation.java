/*
 * Resume frame for AppwriteMediaGateway.callFunctionWithArgs. invokeSuspend stores the resumed
 * value and re-enters the call with two zero arguments and this frame.
 */
package com.cyrovia.app.data.repository;

import kotlin.Result;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResumeCacheContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final AppwriteMediaGateway owner;

    public ResumeCacheContinuation(AppwriteMediaGateway gw, ContinuationImpl continuation) {
        super(continuation);
        owner = gw;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        label |= 0x80000000;
        Object res = owner.callFunctionWithArgs(0, 0, this);
        // COROUTINE_SUSPENDED goes back as is; any other value is boxed in kotlin.Result.
        return res == CoroutineSingletons.COROUTINE_SUSPENDED ? res : new Result(res);
    }
}
