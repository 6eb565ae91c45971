package com.cyrovia.app.data.repository;

/**
 * Resumption frame for fetchFeedPage on the feed repository.
 */
public final class FetchFeedPageContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public int label;
    public Object result;

    public FetchFeedPageContinuation(FeedRepository feedRepository, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.owner = feedRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        Object fetchFeedPage = this.owner.fetchFeedPage(0, null, this);
        // Suspension passes through unwrapped; a finished value gets wrapped.
        return fetchFeedPage == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED ? fetchFeedPage : ResultBoxes.boxResult(fetchFeedPage);
    }

    public final FeedRepository owner;
}
