/*
 * Resume frame for ClassActionRepository.sessionDetail, holding its step label and resumed value
 * between suspensions.
 */
package com.cyrovia.app.data.repository;

import kotlin.Result;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SessionDetailContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final ClassActionRepository owner;

    public SessionDetailContinuation(ClassActionRepository repo, ContinuationImpl continuation) {
        super(continuation);
        owner = repo;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit flags re-entry, for example label 1 becomes 0x80000001. sessionDetail's
        // finished value is then boxed in kotlin.Result.
        label |= 0x80000000;
        Object res = owner.sessionDetail(null, this);
        return res == CoroutineSingletons.COROUTINE_SUSPENDED ? res : new Result(res);
    }
}
