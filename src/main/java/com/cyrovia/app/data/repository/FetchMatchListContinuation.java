package com.cyrovia.app.data.repository;

/**
 * Resumes MatchRepositoryImpl.fetchMatchList with a null argument on every re-entry.
 */
public final class FetchMatchListContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;
    public int label;
    public final MatchRepositoryImpl repository;
    public FetchMatchListContinuation(MatchRepositoryImpl repository, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.repository = repository;
    }
    @Override public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // sign bit marks this call as a resumption
        this.label |= Integer.MIN_VALUE;
        Object outcome = this.repository.fetchMatchList(null, this);
        // This is an identity check, so only the exact marker object means the call suspended.
        if (outcome == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED) {
            return outcome;
        }
        return ResultBoxes.boxResult(outcome);
    }
}
