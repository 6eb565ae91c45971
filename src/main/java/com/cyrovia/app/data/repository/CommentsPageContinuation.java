/*
 * Re-entry object for CommentRepository.fetchCommentsPage: invokeSuspend saves the incoming value
 * in result and calls that method with 0, null and itself.
 */
package com.cyrovia.app.data.repository;

import ig.m_2;
import ng.a_2;
import og.c_2;

public final class CommentsPageContinuation extends c_2 {
    public final CommentRepository owner;
    public Object result;
    public int label;

    public CommentsPageContinuation(CommentRepository commentRepository, c_2 continuation) {
        super(continuation);
        this.owner = commentRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the top bit by OR keeps whatever lower bits label already holds.
        this.label |= Integer.MIN_VALUE;
        Object fetchCommentsPage = owner.fetchCommentsPage(0, null, this);
        return fetchCommentsPage == a_2.COROUTINE_SUSPENDED ? fetchCommentsPage : new m_2(fetchCommentsPage);
    }
}
