package com.cyrovia.app.data.repository;

import kotlin.Result;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CallFunctionContinuation extends ContinuationImpl {
    public final FunctionsRepository owner;
    public Object result;
    public int label;

    public CallFunctionContinuation(FunctionsRepository functionsRepository, ContinuationImpl continuation) {
        super(continuation);
        this.owner = functionsRepository;
    }

    /**
     * Stores the result, sets the sign bit of label and re-enters callFunction; the suspend marker
     * passes through, other values go into Result.
     */
    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        Object response = owner.callFunction(this);
        return response == CoroutineSingletons.COROUTINE_SUSPENDED ? response : ResultBoxes.boxResult(response);
    }
}
