package com.cyrovia.app.data.repository;

import kotlin.Result;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SeriesDetailContinuation extends ContinuationImpl {
    public final SeriesRepository owner;
    public Object result;
    public int label;

    public SeriesDetailContinuation(SeriesRepository seriesRepository, ContinuationImpl continuation) {
        super(continuation);
        this.owner = seriesRepository;
    }

    /**
     * Stores the result, sets the sign bit of label and re-enters getSeriesDetail; the suspend
     * marker passes through, other values go into Result.
     */
    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        Object seriesDetail = owner.getSeriesDetail(null, this);
        return seriesDetail == CoroutineSingletons.COROUTINE_SUSPENDED ? seriesDetail : ResultBoxes.boxResult(seriesDetail);
    }
}
