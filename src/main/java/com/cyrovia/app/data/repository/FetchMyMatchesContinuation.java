package com.cyrovia.app.data.repository;

/**
 * Re-enters MatchRepositoryImpl.fetchMyMatches on resume, passing null and 0 placeholders plus
 * this object, and hands back its outcome.
 */
public final class FetchMyMatchesContinuation extends og.c_2 {
    public Object result;
    public int label;
    public final MatchRepositoryImpl repository;
    public FetchMyMatchesContinuation(MatchRepositoryImpl repository, og.c_2 continuation) {
        super(continuation);
        this.repository = repository;
    }
    @Override public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // sign bit marks this call as a resumption
        this.label |= Integer.MIN_VALUE;
        // Both 0 values and both nulls carry no data; anything the resumed call needs must come
        // from this object.
        Object outcome = this.repository.fetchMyMatches(null, 0, 0, null, this);
        if (outcome == ng.a_2.COROUTINE_SUSPENDED) {
            return outcome;
        }
        return new ig.m_2(outcome);
    }
}
