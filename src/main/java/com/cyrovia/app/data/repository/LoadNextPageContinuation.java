package com.cyrovia.app.data.repository;

public final class LoadNextPageContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;
    public int label;
    public final FeedRepository repository;

    public LoadNextPageContinuation(FeedRepository feedRepository, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.repository = feedRepository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The OR only sets bit 31. A label already negative stays as it was.
        this.label |= Integer.MIN_VALUE;
        Object loadNextPage = this.repository.loadNextPage(null, this);
        return loadNextPage == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED ? loadNextPage : ResultBoxes.boxResult(loadNextPage);
    }
}
