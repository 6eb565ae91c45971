package com.cyrovia.app.data.repository;

public final class FetchMatchesContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;
    public int label;
    public final MatchRepositoryImpl repository;

    public FetchMatchesContinuation(MatchRepositoryImpl matchRepositoryImpl, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.repository = matchRepositoryImpl;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        // A COROUTINE_SUSPENDED reply is passed up by identity. Any other reply is wrapped in a
        // new kotlin.Result.
        Object fetchMatches = this.repository.fetchMatches(null, null, this);
        return fetchMatches == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED ? fetchMatches : ResultBoxes.boxResult(fetchMatches);
    }
}
