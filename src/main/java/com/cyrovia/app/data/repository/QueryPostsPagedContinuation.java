/*
 * Stores the incoming value, then calls FeedRepository.queryPostsPaged with null, null, null, 0,
 * null, null and this object and returns its answer.
 */
package com.cyrovia.app.data.repository;

import ig.m_2;
import ng.a_2;
import og.c_2;

public final class QueryPostsPagedContinuation extends c_2 {
    public final FeedRepository owner;
    public Object result;
    public int label;

    public QueryPostsPagedContinuation(FeedRepository feedRepository, c_2 continuation) {
        super(continuation);
        this.owner = feedRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        Object posts = owner.queryPostsPaged(null, null, null, 0, null, null, this);
        // The suspend marker is returned without change; other answers are wrapped in a new m_2.
        return posts == a_2.COROUTINE_SUSPENDED ? posts : new m_2(posts);
    }
}
