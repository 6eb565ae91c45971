package com.cyrovia.app.data.repository;

/**
 * Resumes CyroViaRemoteRepository.appendEvent, passing null for all five arguments.
 */
public final class ChipOption extends og.c_2 {
    public Object result;
    public int label;
    public final CyroViaRemoteRepository repository;
    public ChipOption(CyroViaRemoteRepository repository, og.c_2 continuation) {
        super(continuation);
        this.repository = repository;
    }
    @Override public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // sign bit marks this call as a resumption
        this.label |= Integer.MIN_VALUE;
        Object outcome = this.repository.appendEvent(null, null, null, null, null, this);
        // Wrapping the suspension marker would hide it from the caller, so it is returned bare.
        if (outcome == ng.a_2.COROUTINE_SUSPENDED) {
            return outcome;
        }
        return new ig.m_2(outcome);
    }
}
