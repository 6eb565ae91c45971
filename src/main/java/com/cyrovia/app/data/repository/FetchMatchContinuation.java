package com.cyrovia.app.data.repository;

/**
 * Re-enters MatchRepositoryImpl.fetchMatch on each resume: it saves the delivered value, flags
 * label and calls fetchMatch again with this object.
 */
public final class FetchMatchContinuation extends og.c_2 {
    public Object result;
    public int label;
    public final MatchRepositoryImpl repository;
    public FetchMatchContinuation(MatchRepositoryImpl repository, og.c_2 continuation) {
        super(continuation);
        this.repository = repository;
    }
    @Override public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // sign bit marks this call as a resumption
        this.label |= Integer.MIN_VALUE;
        Object outcome = this.repository.fetchMatch(null, this);
        // The suspended marker passes through; a completed outcome is wrapped in ig.m_2.
        if (outcome == ng.a_2.COROUTINE_SUSPENDED) {
            return outcome;
        }
        return new ig.m_2(outcome);
    }
}
