/*
 * Resume frame for CyroViaRemoteRepository.getSessionRoster. invokeSuspend stores the resumed
 * value, sets the label's sign bit and re-enters getSessionRoster with this frame.
 */
package com.cyrovia.app.data.repository;

import kotlin.Result;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class GetSessionRosterContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final CyroViaRemoteRepository owner;

    public GetSessionRosterContinuation(CyroViaRemoteRepository repo, ContinuationImpl continuation) {
        super(continuation);
        owner = repo;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        label |= 0x80000000;
        Object res = owner.getSessionRoster(null, this);
        // Only COROUTINE_SUSPENDED escapes unboxed; every other return, including null, is wrapped
        // in a new kotlin.Result.
        return res == CoroutineSingletons.COROUTINE_SUSPENDED ? res : new Result(res);
    }
}
