package com.cyrovia.app.data.repository;

/**
 * Resumption frame for callFunctionDefault; the owner is re-entered with this frame as its only
 * argument.
 */
public final class CallFunctionDefaultContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public int label;
    public Object result;

    public CallFunctionDefaultContinuation(AppwriteMediaGateway appwriteMediaGateway, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.owner = appwriteMediaGateway;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sign bit set, lower bits of label kept.
        this.label |= Integer.MIN_VALUE;
        Object callFunctionDefault = this.owner.callFunctionDefault(this);
        return callFunctionDefault == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED ? callFunctionDefault : ResultBoxes.boxResult(callFunctionDefault);
    }

    public final AppwriteMediaGateway owner;
}
