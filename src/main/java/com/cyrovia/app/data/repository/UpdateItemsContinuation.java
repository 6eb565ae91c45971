/*
 * Resume frame for PlayerFeedbackRepository.updateItems. invokeSuspend records the resumed value
 * and calls updateItems again with two nulls and this frame.
 */
package com.cyrovia.app.data.repository;

import kotlin.Result;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class UpdateItemsContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final PlayerFeedbackRepository owner;

    public UpdateItemsContinuation(PlayerFeedbackRepository repo, ContinuationImpl continuation) {
        super(continuation);
        owner = repo;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        label |= 0x80000000;
        Object res = owner.updateItems(null, null, this);
        // COROUTINE_SUSPENDED is forwarded as is so the coroutine remains parked; a finished value
        // is boxed in kotlin.Result.
        return res == CoroutineSingletons.COROUTINE_SUSPENDED ? res : new Result(res);
    }
}
