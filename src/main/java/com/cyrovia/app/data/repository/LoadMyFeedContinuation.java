/*
 * Hands a resumption back to FeedRepository.loadMyFeed with a null argument and this object as the
 * continuation.
 */
package com.cyrovia.app.data.repository;

public final class LoadMyFeedContinuation extends og.c_2 {
    public Object result;
    public int label;
    public final FeedRepository repository;

    public LoadMyFeedContinuation(FeedRepository feedRepository, og.c_2 continuation) {
        super(continuation);
        this.repository = feedRepository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // OR keeps earlier label bits, so setting the flag twice changes nothing: MIN_VALUE |
        // MIN_VALUE stays Integer.MIN_VALUE.
        this.label |= Integer.MIN_VALUE;
        Object loadMyFeed = this.repository.loadMyFeed(null, this);
        return loadMyFeed == ng.a_2.COROUTINE_SUSPENDED ? loadMyFeed : new ig.m_2(loadMyFeed);
    }
}
