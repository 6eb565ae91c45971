/*
 * Saves the value given to invokeSuspend, sets the sign bit of label and calls
 * FollowRepository.listFollowingIds with two nulls and itself.
 */
package com.cyrovia.app.data.repository;

import io.appwrite.exceptions.AppwriteException;
import og.c_2;

public final class FollowingIdsContinuation extends c_2 {
    public final FollowRepository owner;
    public Object result;
    public int label;

    public FollowingIdsContinuation(FollowRepository followRepository, c_2 continuation) {
        super(continuation);
        this.owner = followRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) throws AppwriteException {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // No m_2 wrapping happens here; whatever listFollowingIds returns, and any
        // AppwriteException it throws, reaches the caller directly.
        return owner.listFollowingIds(null, null, this);
    }
}
