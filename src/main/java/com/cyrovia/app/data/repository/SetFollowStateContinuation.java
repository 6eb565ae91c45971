/*
 * Resume frame for FollowRepository.setFollowState, re-entered with two nulls and this frame. Its
 * return value, suspension marker or not, goes back without boxing.
 */
package com.cyrovia.app.data.repository;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SetFollowStateContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final FollowRepository owner;

    public SetFollowStateContinuation(FollowRepository repo, ContinuationImpl continuation) {
        super(continuation);
        owner = repo;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // OR with 0x80000000 turns label 1 into 0x80000001.
        label |= 0x80000000;
        return owner.setFollowState(null, null, this);
    }
}
