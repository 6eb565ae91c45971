/*
 * Resume frame for CyroViaRemoteRepository.removeSessionStudent. After a suspension, invokeSuspend
 * saves the resumed value, sets label's sign bit and calls removeSessionStudent again with two
 * nulls and this frame.
 */
package com.cyrovia.app.data.repository;

import kotlin.Result;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RemoveSessionStudentContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final CyroViaRemoteRepository owner;

    public RemoveSessionStudentContinuation(CyroViaRemoteRepository repo, ContinuationImpl continuation) {
        super(continuation);
        owner = repo;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        label |= 0x80000000;
        Object res = owner.removeSessionStudent(null, null, this);
        // Finished values are boxed in kotlin.Result; COROUTINE_SUSPENDED is not.
        return res == CoroutineSingletons.COROUTINE_SUSPENDED ? res : new Result(res);
    }
}
