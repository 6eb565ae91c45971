/*
 * Resume frame for ChatRepository2.sendMessage, storing the label and last resumed value so the
 * call can continue where it suspended.
 */
package com.cyrovia.app.data.repository;

import kotlin.Result;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SendMessageContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final ChatRepository2 owner;

    public SendMessageContinuation(ChatRepository2 repo, ContinuationImpl continuation) {
        super(continuation);
        owner = repo;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        label |= 0x80000000;
        // Passes six null arguments plus this frame; with label's sign bit set, 0 reads 0x80000000
        // before the call.
        Object res = owner.sendMessage(null, null, null, null, null, null, this);
        return res == CoroutineSingletons.COROUTINE_SUSPENDED ? res : new Result(res);
    }
}
