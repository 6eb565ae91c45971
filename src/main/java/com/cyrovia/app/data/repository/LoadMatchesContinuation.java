/*
 * Resumes MatchRepositoryImpl.loadMatches, passing null and this object, after saving the incoming
 * result.
 */
package com.cyrovia.app.data.repository;

public final class LoadMatchesContinuation extends og.c_2 {
    public Object result;
    public int label;
    public final MatchRepositoryImpl repository;

    public LoadMatchesContinuation(MatchRepositoryImpl matchRepositoryImpl, og.c_2 continuation) {
        super(continuation);
        this.repository = matchRepositoryImpl;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        Object loadMatches = this.repository.loadMatches(null, this);
        // An identity check against the COROUTINE_SUSPENDED singleton decides the return: the
        // marker goes back bare, a finished reply goes back inside ig.m_2.
        return loadMatches == ng.a_2.COROUTINE_SUSPENDED ? loadMatches : new ig.m_2(loadMatches);
    }
}
