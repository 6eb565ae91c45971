/*
 * Resume frame for CyroViaRemoteRepository.listSessions, storing the step label and last resumed
 * value so listSessions can pick up after suspending.
 */
package com.cyrovia.app.data.repository;

import kotlin.Result;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ListSessionsContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final CyroViaRemoteRepository owner;

    public ListSessionsContinuation(CyroViaRemoteRepository repo, ContinuationImpl continuation) {
        super(continuation);
        owner = repo;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        label |= 0x80000000;
        Object res = owner.listSessions(null, this);
        // The suspension marker is forwarded untouched; anything else returns inside a
        // kotlin.Result box.
        return res == CoroutineSingletons.COROUTINE_SUSPENDED ? res : new Result(res);
    }
}
