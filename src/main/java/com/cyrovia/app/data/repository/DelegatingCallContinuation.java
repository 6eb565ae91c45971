/*
 * Keeps the label and resumed result for ReportRepository.submitReport and calls that static
 * method with the stored owner.
 */
package com.cyrovia.app.data.repository;

public final class DelegatingCallContinuation extends og.c_2 {
    public int label;
    public Object result;

    public DelegatingCallContinuation(ReportRepository reportRepository, og.c_2 continuation) {
        super(continuation);
        this.owner = reportRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Whatever submitReport returns, including COROUTINE_SUSPENDED, goes back unwrapped.
        return ReportRepository.submitReport(this.owner, null, this);
    }

    public final ReportRepository owner;
}
