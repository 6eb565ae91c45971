package com.cyrovia.app.data.repository;

/**
 * Resumption frame for runAuthorized on the guarded runner.
 */
public final class RunAuthorizedContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public int label;
    public Object result;

    public RunAuthorizedContinuation(AuthGuardedRunner authGuardedRunner, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.owner = authGuardedRunner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        Object runAuthorized = this.owner.runAuthorized(null, this);
        // A suspended marker is returned as is; completed values are wrapped.
        return runAuthorized == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED ? runAuthorized : ResultBoxes.boxResult(runAuthorized);
    }

    public final AuthGuardedRunner owner;
}
