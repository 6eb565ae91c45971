/*
 * Resume frame for ChatRepository.subscribeToChat, re-entered with four nulls and this frame.
 */
package com.cyrovia.app.data.repository;

import kotlin.Result;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SubscribeToChatContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final ChatRepository owner;

    public SubscribeToChatContinuation(ChatRepository repo, ContinuationImpl continuation) {
        super(continuation);
        owner = repo;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        label |= 0x80000000;
        Object res = owner.subscribeToChat(null, null, null, null, this);
        if (res == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return res;
        }
        try {
            // A finished value is boxed by invoking kotlin.Result's static box-impl through
            // reflection. Any lookup failure, or an exception thrown inside box-impl, surfaces as
            // IllegalStateException with the cause attached.
            return Result.class.getMethod("box-impl", Object.class).invoke(null, res);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
