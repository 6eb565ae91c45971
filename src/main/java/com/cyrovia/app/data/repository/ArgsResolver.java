package com.cyrovia.app.data.repository;

/**
 * Resumes pickSession with nulls, 0 for the int argument, and this object last.
 */
public final class ArgsResolver extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;
    public int label;
    public final CyroViaRemoteRepository repository;
    public ArgsResolver(CyroViaRemoteRepository repository, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.repository = repository;
    }
    @Override public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // sign bit marks this call as a resumption
        this.label |= Integer.MIN_VALUE;
        Object outcome = this.repository.pickSession(null, null, 0, null, null, this);
        // Only a finished outcome is wrapped; the marker passes through.
        if (outcome == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED) {
            return outcome;
        }
        return ResultBoxes.boxResult(outcome);
    }
}
