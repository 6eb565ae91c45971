/*
 * Resume frame for ChatRepository2.openDirectChat, re-entered with a null argument and this frame
 * each time the coroutine resumes.
 */
package com.cyrovia.app.data.repository;

import kotlin.Result;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResumeFeedContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final ChatRepository2 owner;

    public ResumeFeedContinuation(ChatRepository2 repo, ContinuationImpl continuation) {
        super(continuation);
        owner = repo;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        label |= 0x80000000;
        Object res = owner.openDirectChat(null, this);
        // Only COROUTINE_SUSPENDED is returned unboxed; a finished openDirectChat value comes back
        // inside kotlin.Result.
        return res == CoroutineSingletons.COROUTINE_SUSPENDED ? res : new Result(res);
    }
}
