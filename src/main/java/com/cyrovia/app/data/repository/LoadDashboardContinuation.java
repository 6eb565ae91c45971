/*
 * Resume frame for DashboardRepository2.loadDashboard, re-entered from invokeSuspend with this
 * frame as the continuation.
 */
package com.cyrovia.app.data.repository;

import kotlin.Result;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LoadDashboardContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final DashboardRepository2 owner;

    public LoadDashboardContinuation(DashboardRepository2 repo, ContinuationImpl continuation) {
        super(continuation);
        owner = repo;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        label |= 0x80000000;
        Object res = owner.loadDashboard(null, this);
        // Unlike most neighbouring frames, this one hands finished values to ResultBoxes.boxResult
        // rather than constructing a kotlin.Result; COROUTINE_SUSPENDED still passes straight
        // through.
        return res == CoroutineSingletons.COROUTINE_SUSPENDED ? res : ResultBoxes.boxResult(res);
    }
}
