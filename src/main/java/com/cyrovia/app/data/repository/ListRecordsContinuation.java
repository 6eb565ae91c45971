package com.cyrovia.app.data.repository;

/**
 * Resumes CyroViaRemoteRepository.reportAction, passing null for all five arguments.
 */
public final class ListRecordsContinuation extends og.c_2 {
    public Object result;
    public int label;
    public final CyroViaRemoteRepository repository;
    public ListRecordsContinuation(CyroViaRemoteRepository repository, og.c_2 continuation) {
        super(continuation);
        this.repository = repository;
    }
    @Override public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // sign bit marks this call as a resumption
        this.label |= Integer.MIN_VALUE;
        Object outcome = this.repository.reportAction(null, null, null, null, null, this);
        // The marker must reach the caller bare, or a suspension would be read as a result.
        if (outcome == ng.a_2.COROUTINE_SUSPENDED) {
            return outcome;
        }
        return new ig.m_2(outcome);
    }
}
