/*
 * Resume frame for BlockRepository.blockUser. invokeSuspend records the resumed value and
 * re-enters blockUser with this frame, boxing any finished value in kotlin.Result.
 */
package com.cyrovia.app.data.repository;

import kotlin.Result;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResumeShareContinuation extends ContinuationImpl {
    /**
     * L$0 and L$1 are slots for a BlockRepository and a String that persist on this frame between
     * suspensions.
     */
    public BlockRepository L$0;
    public String L$1;
    public int label;
    public Object result;
    public final BlockRepository owner;

    public ResumeShareContinuation(BlockRepository repo, ContinuationImpl continuation) {
        super(continuation);
        owner = repo;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        label |= 0x80000000;
        Object res = owner.blockUser(null, this);
        return res == CoroutineSingletons.COROUTINE_SUSPENDED ? res : new Result(res);
    }
}
