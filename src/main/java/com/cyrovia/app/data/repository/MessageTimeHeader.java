package com.cyrovia.app.data.repository;

/**
 * Resumes CyroViaRemoteRepository.scanByTime with a null argument and this object.
 */
public final class MessageTimeHeader extends og.c_2 {
    public Object result;
    public int label;
    public final CyroViaRemoteRepository repository;
    public MessageTimeHeader(CyroViaRemoteRepository repository, og.c_2 continuation) {
        super(continuation);
        this.repository = repository;
    }
    @Override public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // sign bit marks this call as a resumption
        this.label |= Integer.MIN_VALUE;
        Object outcome = this.repository.scanByTime(null, this);
        // Identity check: only the exact marker object means the call suspended.
        if (outcome == ng.a_2.COROUTINE_SUSPENDED) {
            return outcome;
        }
        return new ig.m_2(outcome);
    }
}
