/*
 * Re-entry point for SeriesRepository.listSeries, called with null and this object each time
 * invokeSuspend receives a value.
 */
package com.cyrovia.app.data.repository;

import ig.m_2;
import ng.a_2;
import og.c_2;

public final class ListSeriesContinuation extends c_2 {
    public final SeriesRepository owner;
    public Object result;
    public int label;

    public ListSeriesContinuation(SeriesRepository seriesRepository, c_2 continuation) {
        super(continuation);
        this.owner = seriesRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        Object listSeries = owner.listSeries(null, this);
        // COROUTINE_SUSPENDED is returned as is, while any other listing result is wrapped in m_2.
        return listSeries == a_2.COROUTINE_SUSPENDED ? listSeries : new m_2(listSeries);
    }
}
