/*
 * Sends a resumption back into FeedRepository.loadFeed with null input, keeping the resumed value
 * in the public result field.
 */
package com.cyrovia.app.data.repository;

public final class LoadFeedContinuation extends og.c_2 {
    public Object result;
    public int label;
    public final FeedRepository repository;

    public LoadFeedContinuation(FeedRepository feedRepository, og.c_2 continuation) {
        super(continuation);
        this.repository = feedRepository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        Object loadFeed = this.repository.loadFeed(null, this);
        // A reply equal to COROUTINE_SUSPENDED passes through; anything else is wrapped in ig.m_2.
        return loadFeed == ng.a_2.COROUTINE_SUSPENDED ? loadFeed : new ig.m_2(loadFeed);
    }
}
