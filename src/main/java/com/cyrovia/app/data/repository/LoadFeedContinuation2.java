/*
 * Calls FeedRepository.loadFeed again with null, false, false and itself whenever invokeSuspend
 * runs, after keeping the incoming value in result.
 */
package com.cyrovia.app.data.repository;

import ig.m_2;
import ng.a_2;
import og.c_2;

public final class LoadFeedContinuation2 extends c_2 {
    public final FeedRepository owner;
    public Object result;
    public int label;

    public LoadFeedContinuation2(FeedRepository feedRepository, c_2 continuation) {
        super(continuation);
        this.owner = feedRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        Object feed = owner.loadFeed(null, false, false, this);
        // Only a value other than COROUTINE_SUSPENDED is wrapped in a new m_2.
        return feed == a_2.COROUTINE_SUSPENDED ? feed : new m_2(feed);
    }
}
