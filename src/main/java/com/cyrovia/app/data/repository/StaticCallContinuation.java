/*
 * Resumes a suspended call to the static FeedRepository.loadFeedItems, keeping the L$1 list on
 * this object between resumptions.
 */
package com.cyrovia.app.data.repository;

import java.util.ArrayList;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StaticCallContinuation extends ContinuationImpl {
    public ArrayList L$1;
    public Object result;
    public int label;
    public final FeedRepository this_;

    public StaticCallContinuation(FeedRepository owner, ContinuationImpl completion) {
        super(completion);
        this.this_ = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Marks the continuation as resumed. The result, including the suspension marker, is
        // returned unwrapped.
        this.label |= Integer.MIN_VALUE;
        return FeedRepository.loadFeedItems(this.this_, null, null, this);
    }
}
