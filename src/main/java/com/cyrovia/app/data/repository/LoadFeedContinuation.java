package com.cyrovia.app.data.repository;

public final class LoadFeedContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;
    public int label;
    public final FeedRepository repository;

    public LoadFeedContinuation(FeedRepository feedRepository, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.repository = feedRepository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        Object loadFeed = this.repository.loadFeed(null, this);
        // The suspended marker is compared by reference, not equals. Every other value gets a
        // fresh kotlin.Result wrapper.
        return loadFeed == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED ? loadFeed : ResultBoxes.boxResult(loadFeed);
    }
}
