/*
 * Resume frame for ChatRepository.insertMessage, re-entered with six null arguments and this frame
 * each time the coroutine resumes.
 */
package com.cyrovia.app.data.repository;

import kotlin.Result;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class InsertMessageContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final ChatRepository owner;

    public InsertMessageContinuation(ChatRepository repo, ContinuationImpl continuation) {
        super(continuation);
        owner = repo;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // OR-ing in 0x80000000 keeps the lower step bits, so label 3 becomes 0x80000003, which is
        // negative as an int.
        label |= 0x80000000;
        Object res = owner.insertMessage(null, null, null, null, null, null, this);
        return res == CoroutineSingletons.COROUTINE_SUSPENDED ? res : new Result(res);
    }
}
