package com.cyrovia.app.data.repository;

public final class FetchMatchesInBoundsContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;
    public int label;
    public final MatchRepositoryImpl repository;

    public FetchMatchesInBoundsContinuation(MatchRepositoryImpl matchRepositoryImpl, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.repository = matchRepositoryImpl;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        // fetchMatchesInBounds gets null, zero and this object. Only a non-suspended reply is
        // wrapped in a new kotlin.Result.
        Object fetchMatchesInBounds = this.repository.fetchMatchesInBounds(null, 0, this);
        return fetchMatchesInBounds == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED ? fetchMatchesInBounds : ResultBoxes.boxResult(fetchMatchesInBounds);
    }
}
