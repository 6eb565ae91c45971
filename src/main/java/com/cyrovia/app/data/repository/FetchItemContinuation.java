/*
 * Resume frame for PlayerFeedbackRepository.fetchItem. invokeSuspend records the resumed value and
 * calls fetchItem again with this frame as its continuation.
 */
package com.cyrovia.app.data.repository;

import kotlin.Result;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FetchItemContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final PlayerFeedbackRepository owner;

    public FetchItemContinuation(PlayerFeedbackRepository repo, ContinuationImpl continuation) {
        super(continuation);
        owner = repo;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        label |= 0x80000000;
        Object res = owner.fetchItem(null, this);
        // COROUTINE_SUSPENDED is returned as is; a finished value is wrapped in kotlin.Result for
        // the caller.
        return res == CoroutineSingletons.COROUTINE_SUSPENDED ? res : new Result(res);
    }
}
