package com.cyrovia.app.data.repository;

/**
 * Resumption frame for runFunction on the functions client.
 */
public final class RunFunctionContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public int label;
    public Object result;

    public RunFunctionContinuation(FunctionsClient functionsClient, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.owner = functionsClient;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sign bit set; the existing lower bits of label survive.
        this.label |= Integer.MIN_VALUE;
        Object runFunction = this.owner.runFunction(null, null, this);
        return runFunction == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED ? runFunction : ResultBoxes.boxResult(runFunction);
    }

    public final FunctionsClient owner;
}
