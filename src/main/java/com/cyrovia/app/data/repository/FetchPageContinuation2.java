/*
 * Tracks the label and resumed result for ReportRepository.fetchPage, re-invoking it with two
 * zeros and itself.
 */
package com.cyrovia.app.data.repository;

public final class FetchPageContinuation2 extends og.c_2 {
    public int label;
    public Object result;

    public FetchPageContinuation2(ReportRepository reportRepository, og.c_2 continuation) {
        super(continuation);
        this.owner = reportRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Turns on the sign bit of label while its low bits stay as they were.
        this.label |= Integer.MIN_VALUE;
        Object fetchPage = this.owner.fetchPage(0, 0, this);
        return fetchPage == ng.a_2.COROUTINE_SUSPENDED ? fetchPage : new ig.m_2(fetchPage);
    }

    public final ReportRepository owner;
}
