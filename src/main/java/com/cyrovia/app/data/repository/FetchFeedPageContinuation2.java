/*
 * Holds the label and resumed result for FeedRepository.fetchFeedPage and calls it again, passing
 * 0, null and itself.
 */
package com.cyrovia.app.data.repository;

public final class FetchFeedPageContinuation2 extends og.c_2 {
    public int label;
    public Object result;

    public FetchFeedPageContinuation2(FeedRepository feedRepository, og.c_2 continuation) {
        super(continuation);
        this.owner = feedRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        Object fetchFeedPage = this.owner.fetchFeedPage(0, null, this);
        // Only a non-suspended value is wrapped in a new ig.m_2; COROUTINE_SUSPENDED is returned
        // unchanged.
        return fetchFeedPage == ng.a_2.COROUTINE_SUSPENDED ? fetchFeedPage : new ig.m_2(fetchFeedPage);
    }

    public final FeedRepository owner;
}
