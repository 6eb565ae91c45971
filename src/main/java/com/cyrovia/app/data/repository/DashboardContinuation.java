/*
 * Wraps a DashboardRepository so that invokeSuspend can store its argument and call fetchDashboard
 * with null and this object.
 */
package com.cyrovia.app.data.repository;

import ig.m_2;
import ng.a_2;
import og.c_2;

public final class DashboardContinuation extends c_2 {
    public final DashboardRepository owner;
    public Object result;
    public int label;

    public DashboardContinuation(DashboardRepository dashboardRepository, c_2 continuation) {
        super(continuation);
        this.owner = dashboardRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        Object fetchDashboard = owner.fetchDashboard(null, this);
        // The suspension marker passes through unchanged; every other value is wrapped in a new
        // m_2.
        return fetchDashboard == a_2.COROUTINE_SUSPENDED ? fetchDashboard : new m_2(fetchDashboard);
    }
}
