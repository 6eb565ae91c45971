/*
 * Links FollowRepository.runFollowQuery to invokeSuspend, which stores its argument and reruns the
 * query with null, null, 0, null and this object.
 */
package com.cyrovia.app.data.repository;

import ig.m_2;
import ng.a_2;
import og.c_2;

public final class FollowQueryContinuation extends c_2 {
    public final FollowRepository owner;
    public Object result;
    public int label;

    public FollowQueryContinuation(FollowRepository followRepository, c_2 continuation) {
        super(continuation);
        this.owner = followRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        Object runFollowQuery = owner.runFollowQuery(null, null, 0, null, this);
        // The suspension marker comes back untouched; any other outcome is boxed in a new m_2
        // before returning.
        return runFollowQuery == a_2.COROUTINE_SUSPENDED ? runFollowQuery : new m_2(runFollowQuery);
    }
}
