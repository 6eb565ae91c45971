/*
 * Resume frame for AppwriteMatchRepository.saveAll, re-entered from invokeSuspend with a null
 * argument and this frame.
 */
package com.cyrovia.app.data.repository;

import kotlin.Result;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SaveAllContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final AppwriteMatchRepository owner;

    public SaveAllContinuation(AppwriteMatchRepository repo, ContinuationImpl continuation) {
        super(continuation);
        owner = repo;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        label |= 0x80000000;
        Object res = owner.saveAll(null, this);
        // The suspension marker passes up unchanged so the caller stays suspended; any other
        // result is wrapped in kotlin.Result.
        return res == CoroutineSingletons.COROUTINE_SUSPENDED ? res : new Result(res);
    }
}
