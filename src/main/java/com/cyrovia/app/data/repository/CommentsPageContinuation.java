package com.cyrovia.app.data.repository;

import kotlin.Result;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CommentsPageContinuation extends ContinuationImpl {
    public final CommentRepository owner;
    public Object result;
    public int label;

    public CommentsPageContinuation(CommentRepository commentRepository, ContinuationImpl continuation) {
        super(continuation);
        this.owner = commentRepository;
    }

    /**
     * Stores the result, sets the sign bit of label and re-enters fetchCommentsPage; the suspend
     * marker passes through, other values go into Result.
     */
    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        Object fetchCommentsPage = owner.fetchCommentsPage(0, null, this);
        return fetchCommentsPage == CoroutineSingletons.COROUTINE_SUSPENDED ? fetchCommentsPage : ResultBoxes.boxResult(fetchCommentsPage);
    }
}
