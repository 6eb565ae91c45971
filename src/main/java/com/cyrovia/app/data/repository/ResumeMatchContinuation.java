/*
 * Resume frame for FeedRepository.loadMatches, re-entered from invokeSuspend with three nulls, a
 * zero and this frame.
 */
package com.cyrovia.app.data.repository;

import kotlin.Result;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResumeMatchContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final FeedRepository owner;

    public ResumeMatchContinuation(FeedRepository repo, ContinuationImpl continuation) {
        super(continuation);
        owner = repo;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the sign bit so label 2 reads 0x80000002. loadMatches' finished value is boxed in
        // kotlin.Result, while the suspension marker is passed through.
        label |= 0x80000000;
        Object res = owner.loadMatches(null, null, null, 0, this);
        return res == CoroutineSingletons.COROUTINE_SUSPENDED ? res : new Result(res);
    }
}
