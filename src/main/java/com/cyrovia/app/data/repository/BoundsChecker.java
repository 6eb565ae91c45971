package com.cyrovia.app.data.repository;

/**
 * Resumes CyroViaRemoteRepository.checkBounds with two null arguments and this object.
 */
public final class BoundsChecker extends og.c_2 {
    public Object result;
    public int label;
    public final CyroViaRemoteRepository repository;
    public BoundsChecker(CyroViaRemoteRepository repository, og.c_2 continuation) {
        super(continuation);
        this.repository = repository;
    }
    @Override public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // sign bit marks this call as a resumption
        this.label |= Integer.MIN_VALUE;
        Object outcome = this.repository.checkBounds(null, null, this);
        if (outcome == ng.a_2.COROUTINE_SUSPENDED) {
            return outcome;
        }
        // Reached only when checkBounds finished without suspending.
        return new ig.m_2(outcome);
    }
}
