/*
 * Re-enters FeedRepository.loadFeedItems with a null first argument and this object as
 * continuation whenever it is resumed.
 */
package com.cyrovia.app.data.repository;

public final class LoadFeedItemsContinuation extends og.c_2 {
    public Object result;
    public int label;
    public final FeedRepository repository;

    public LoadFeedItemsContinuation(FeedRepository feedRepository, og.c_2 continuation) {
        super(continuation);
        this.repository = feedRepository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // label gains its sign bit here and result has just been stored, both before the
        // repository call begins.
        this.label |= Integer.MIN_VALUE;
        Object loadFeedItems = this.repository.loadFeedItems(null, this);
        return loadFeedItems == ng.a_2.COROUTINE_SUSPENDED ? loadFeedItems : new ig.m_2(loadFeedItems);
    }
}
