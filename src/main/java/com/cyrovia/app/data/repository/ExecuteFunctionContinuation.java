package com.cyrovia.app.data.repository;

/**
 * Re-enters AppwriteDataSource.executeFunction on resume: it keeps the incoming value, flags label
 * and calls executeFunction again with this object.
 */
public final class ExecuteFunctionContinuation extends og.c_2 {
    public Object result;
    public int label;
    public final AppwriteDataSource repository;
    public ExecuteFunctionContinuation(AppwriteDataSource repository, og.c_2 continuation) {
        super(continuation);
        this.repository = repository;
    }
    @Override public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // sign bit marks this call as a resumption
        this.label |= Integer.MIN_VALUE;
        Object outcome = this.repository.executeFunction(null, null, this);
        // A suspended outcome is returned unchanged; a finished one is wrapped in ig.m_2.
        if (outcome == ng.a_2.COROUTINE_SUSPENDED) {
            return outcome;
        }
        return new ig.m_2(outcome);
    }
}
