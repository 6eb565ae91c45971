/*
 * Re-enters FeedRepository.refreshFeed with two null arguments and this object as continuation
 * each time it is resumed.
 */
package com.cyrovia.app.data.repository;

public final class RefreshFeedContinuation extends og.c_2 {
    public Object result;
    public int label;
    public final FeedRepository repository;

    public RefreshFeedContinuation(FeedRepository feedRepository, og.c_2 continuation) {
        super(continuation);
        this.repository = feedRepository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        // This runs only after result is stored and the sign bit of label is set; a completed
        // reply is then wrapped in ig.m_2.
        Object refreshFeed = this.repository.refreshFeed(null, null, this);
        return refreshFeed == ng.a_2.COROUTINE_SUSPENDED ? refreshFeed : new ig.m_2(refreshFeed);
    }
}
