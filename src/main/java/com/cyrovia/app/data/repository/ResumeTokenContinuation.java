/*
 * Resume frame for the static DashboardRepository2.fetchDashboard, re-entered with owner and this
 * frame. Its return value is passed back unboxed.
 */
package com.cyrovia.app.data.repository;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResumeTokenContinuation extends ContinuationImpl {
    /**
     * L$0 is a DashboardRepository2 slot kept on the frame across suspensions.
     */
    public DashboardRepository2 L$0;
    public int label;
    public Object result;
    public final DashboardRepository2 owner;

    public ResumeTokenContinuation(DashboardRepository2 repo, ContinuationImpl continuation) {
        super(continuation);
        owner = repo;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        label |= 0x80000000;
        return DashboardRepository2.fetchDashboard(owner, null, this);
    }
}
