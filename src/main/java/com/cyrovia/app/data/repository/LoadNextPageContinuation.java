/*
 * Re-enters FeedRepository.loadNextPage with null and this object each time it is resumed, first
 * storing the resumed value.
 */
package com.cyrovia.app.data.repository;

public final class LoadNextPageContinuation extends og.c_2 {
    public Object result;
    public int label;
    public final FeedRepository repository;

    public LoadNextPageContinuation(FeedRepository feedRepository, og.c_2 continuation) {
        super(continuation);
        this.repository = feedRepository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        Object loadNextPage = this.repository.loadNextPage(null, this);
        // Any value other than the COROUTINE_SUSPENDED marker returns wrapped in a fresh ig.m_2.
        return loadNextPage == ng.a_2.COROUTINE_SUSPENDED ? loadNextPage : new ig.m_2(loadNextPage);
    }
}
