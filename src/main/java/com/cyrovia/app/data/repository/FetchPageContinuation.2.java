package com.cyrovia.app.data.repository;

/**
 * Resumption frame for fetchPage on the report repository.
 */
public final class FetchPageContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public int label;
    public Object result;

    public FetchPageContinuation(ReportRepository reportRepository, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.owner = reportRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        Object fetchPage = this.owner.fetchPage(0, 0, this);
        // Suspension passes through; any completed value gets wrapped.
        return fetchPage == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED ? fetchPage : ResultBoxes.boxResult(fetchPage);
    }

    public final ReportRepository owner;
}
