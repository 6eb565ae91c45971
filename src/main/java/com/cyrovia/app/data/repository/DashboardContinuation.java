package com.cyrovia.app.data.repository;

import kotlin.Result;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class DashboardContinuation extends ContinuationImpl {
    public final DashboardRepository owner;
    public Object result;
    public int label;

    public DashboardContinuation(DashboardRepository dashboardRepository, ContinuationImpl continuation) {
        super(continuation);
        this.owner = dashboardRepository;
    }

    /**
     * Stores the result, sets the sign bit of label and re-enters fetchDashboard; the suspend
     * marker passes through, other values go into Result.
     */
    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        Object fetchDashboard = owner.fetchDashboard(null, this);
        return fetchDashboard == CoroutineSingletons.COROUTINE_SUSPENDED ? fetchDashboard : ResultBoxes.boxResult(fetchDashboard);
    }
}
