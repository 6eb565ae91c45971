package com.cyrovia.app.data.repository;

import kotlin.Result;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SeriesStatusContinuation extends ContinuationImpl {
    public final SeriesRepository owner;
    public Object result;
    public int label;

    public SeriesStatusContinuation(SeriesRepository seriesRepository, ContinuationImpl continuation) {
        super(continuation);
        this.owner = seriesRepository;
    }

    /**
     * Stores the result, sets the sign bit of label and re-enters setSeriesStatus; the suspend
     * marker passes through, other values go into Result.
     */
    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        Object seriesStatus = owner.setSeriesStatus(null, null, null, this);
        return seriesStatus == CoroutineSingletons.COROUTINE_SUSPENDED ? seriesStatus : ResultBoxes.boxResult(seriesStatus);
    }
}
