package com.cyrovia.app.data.repository;

/**
 * Resumes AppwriteDataRepository.fetchList with two null arguments and this object.
 */
public final class FetchListContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;
    public int label;
    public final AppwriteDataRepository repository;
    public FetchListContinuation(AppwriteDataRepository repository, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.repository = repository;
    }
    @Override public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // sign bit marks this call as a resumption
        this.label |= Integer.MIN_VALUE;
        Object outcome = this.repository.fetchList(null, null, this);
        if (outcome == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED) {
            // The marker goes back bare; otherwise the outcome is wrapped.
            return outcome;
        }
        return ResultBoxes.boxResult(outcome);
    }
}
