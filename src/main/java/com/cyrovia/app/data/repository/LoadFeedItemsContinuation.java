package com.cyrovia.app.data.repository;

public final class LoadFeedItemsContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;
    public int label;
    public final FeedRepository repository;

    public LoadFeedItemsContinuation(FeedRepository feedRepository, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.repository = feedRepository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        // A suspended reply is returned by identity. A finished value gets a fresh kotlin.Result wrapper.
        Object loadFeedItems = this.repository.loadFeedItems(null, this);
        return loadFeedItems == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED ? loadFeedItems : ResultBoxes.boxResult(loadFeedItems);
    }
}
