package com.cyrovia.app.data.repository;

/**
 * Resumption frame for setSessionLeave; stores the value delivered on resume before re-entering
 * the owner.
 */
public final class SetSessionLeaveContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public int label;
    public Object result;

    public SetSessionLeaveContinuation(CyroViaRemoteRepository cyroViaRemoteRepository, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.owner = cyroViaRemoteRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sign bit is set; the lower bits of label are kept.
        this.label |= Integer.MIN_VALUE;
        Object leaveSession = this.owner.setSessionLeave(null, null, false, this);
        return leaveSession == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED ? leaveSession : ResultBoxes.boxResult(leaveSession);
    }

    public final CyroViaRemoteRepository owner;
}
