package com.cyrovia.app.data.repository;

import kotlin.Result;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class QueryPostsContinuation extends ContinuationImpl {
    public final FeedRepository owner;
    public Object result;
    public int label;

    public QueryPostsContinuation(FeedRepository feedRepository, ContinuationImpl continuation) {
        super(continuation);
        this.owner = feedRepository;
    }

    /**
     * Stores the result, sets the sign bit of label and re-enters queryPosts; the suspend marker
     * passes through, other values go into Result.
     */
    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        Object posts = owner.queryPosts(null, null, null, 0, null, this);
        return posts == CoroutineSingletons.COROUTINE_SUSPENDED ? posts : ResultBoxes.boxResult(posts);
    }
}
