package com.cyrovia.app.data.repository;

import kotlin.Result;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ListSeriesContinuation extends ContinuationImpl {
    public final SeriesRepository owner;
    public Object result;
    public int label;

    public ListSeriesContinuation(SeriesRepository seriesRepository, ContinuationImpl continuation) {
        super(continuation);
        this.owner = seriesRepository;
    }

    /**
     * Stores the result, sets the sign bit of label and re-enters listSeries; the suspend marker
     * passes through, other values go into Result.
     */
    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        Object listSeries = owner.listSeries(null, this);
        return listSeries == CoroutineSingletons.COROUTINE_SUSPENDED ? listSeries : ResultBoxes.boxResult(listSeries);
    }
}
