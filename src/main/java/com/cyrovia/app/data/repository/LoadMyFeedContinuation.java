package com.cyrovia.app.data.repository;

public final class LoadMyFeedContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;
    public int label;
    public final FeedRepository repository;

    public LoadMyFeedContinuation(FeedRepository feedRepository, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.repository = feedRepository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        // COROUTINE_SUSPENDED is compared by reference. Any other reply gets a new kotlin.Result wrapper.
        Object loadMyFeed = this.repository.loadMyFeed(null, this);
        return loadMyFeed == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED ? loadMyFeed : ResultBoxes.boxResult(loadMyFeed);
    }
}
