/*
 * Keeps a DeviceLocationSource so that invokeSuspend can store its argument and call
 * resolveAddress with two 0.0 values and this object.
 */
package com.cyrovia.app.data.repository;

import ig.m_2;
import ng.a_2;
import og.c_2;

public final class ResolveAddressContinuation extends c_2 {
    public final DeviceLocationSource owner;
    public Object result;
    public int label;

    public ResolveAddressContinuation(DeviceLocationSource deviceLocationSource, c_2 continuation) {
        super(continuation);
        this.owner = deviceLocationSource;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        Object resolveAddress = owner.resolveAddress(0.0d, 0.0d, this);
        // The suspension marker passes through as is; any resolved value is wrapped in a new m_2.
        return resolveAddress == a_2.COROUTINE_SUSPENDED ? resolveAddress : new m_2(resolveAddress);
    }
}
