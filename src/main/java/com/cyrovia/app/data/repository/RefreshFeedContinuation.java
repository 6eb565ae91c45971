package com.cyrovia.app.data.repository;

public final class RefreshFeedContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;
    public int label;
    public final FeedRepository repository;

    public RefreshFeedContinuation(FeedRepository feedRepository, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.repository = feedRepository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        // The suspended marker is checked by reference. Every other reply, null included, gets a
        // new kotlin.Result.
        Object refreshFeed = this.repository.refreshFeed(null, null, this);
        return refreshFeed == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED ? refreshFeed : ResultBoxes.boxResult(refreshFeed);
    }
}
