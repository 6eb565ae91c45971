package com.cyrovia.app.data.repository;

import kotlin.Result;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LoadFeedContinuation extends ContinuationImpl {
    public final FeedRepository owner;
    public Object result;
    public int label;

    public LoadFeedContinuation(FeedRepository feedRepository, ContinuationImpl continuation) {
        super(continuation);
        this.owner = feedRepository;
    }

    /**
     * Stores the result, sets the sign bit of label and re-enters loadFeed; the suspend marker
     * passes through, other values go into Result.
     */
    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        Object feed = owner.loadFeed(null, false, false, this);
        return feed == CoroutineSingletons.COROUTINE_SUSPENDED ? feed : ResultBoxes.boxResult(feed);
    }
}
