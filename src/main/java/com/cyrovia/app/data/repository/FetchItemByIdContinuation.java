/*
 * Resume frame for PlayerFeedbackRepository.fetchItemById, carrying its label and last resumed
 * value between suspensions.
 */
package com.cyrovia.app.data.repository;

import kotlin.Result;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FetchItemByIdContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final PlayerFeedbackRepository owner;

    public FetchItemByIdContinuation(PlayerFeedbackRepository repo, ContinuationImpl continuation) {
        super(continuation);
        owner = repo;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the sign bit (label 2 becomes 0x80000002) marks a resumption before
        // fetchItemById is re-entered; a non-suspended return is boxed in kotlin.Result.
        label |= 0x80000000;
        Object res = owner.fetchItemById(null, this);
        return res == CoroutineSingletons.COROUTINE_SUSPENDED ? res : new Result(res);
    }
}
