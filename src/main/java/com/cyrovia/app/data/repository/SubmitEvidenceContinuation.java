/*
 * Resumes a suspended ReportRepository.submitReportWithEvidence call by calling it again with
 * itself. The suspension marker is returned as is; any other value is boxed into kotlin.Result
 * through boxResult.
 */
package com.cyrovia.app.data.repository;

import kotlin.Result;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SubmitEvidenceContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final ReportRepository this_;

    public SubmitEvidenceContinuation(ReportRepository owner, ContinuationImpl completion) {
        super(completion);
        this.this_ = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the sign bit marks this continuation as being resumed.
        this.label |= Integer.MIN_VALUE;
        Object value = this.this_.submitReportWithEvidence(null, null, null, null, null, null, null, this);
        if (value == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return value;
        }
        return boxResult(value);
    }

    /**
     * Calls Result's box-impl by reflection to wrap the value. A failed lookup or invocation is
     * rethrown as an IllegalStateException, so a reflective error never returns normally.
     */
    private static Object boxResult(Object value) {
        try {
            return Result.class.getMethod("box-impl", Object.class).invoke(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
