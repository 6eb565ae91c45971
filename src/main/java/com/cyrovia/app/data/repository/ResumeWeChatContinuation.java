/*
 * Resume frame for WeChatShareRepository.shareFile, holding the step label and resumed value
 * across suspensions.
 */
package com.cyrovia.app.data.repository;

import kotlin.Result;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResumeWeChatContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final WeChatShareRepository owner;

    public ResumeWeChatContinuation(WeChatShareRepository repo, ContinuationImpl continuation) {
        super(continuation);
        owner = repo;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        label |= 0x80000000;
        // Re-enters shareFile with two nulls and this frame after label's sign bit is set; a
        // finished value is boxed in kotlin.Result.
        Object res = owner.shareFile(null, null, this);
        return res == CoroutineSingletons.COROUTINE_SUSPENDED ? res : new Result(res);
    }
}
