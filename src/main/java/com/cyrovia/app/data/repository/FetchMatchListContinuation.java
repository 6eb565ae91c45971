package com.cyrovia.app.data.repository;

/**
 * Re-enters MatchRepositoryImpl.fetchMatchList when resumed, after recording the value and
 * flagging label, and returns its outcome.
 */
public final class FetchMatchListContinuation extends og.c_2 {
    public Object result;
    public int label;
    public final MatchRepositoryImpl repository;
    public FetchMatchListContinuation(MatchRepositoryImpl repository, og.c_2 continuation) {
        super(continuation);
        this.repository = repository;
    }
    @Override public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // sign bit marks this call as a resumption
        this.label |= Integer.MIN_VALUE;
        // The null argument is a placeholder, so state for the resumed call must come from this
        // object.
        Object outcome = this.repository.fetchMatchList(null, this);
        if (outcome == ng.a_2.COROUTINE_SUSPENDED) {
            return outcome;
        }
        return new ig.m_2(outcome);
    }
}
