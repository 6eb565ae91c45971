/*
 * Routes a resumption back into MatchRepositoryImpl.fetchMatches, passing null for both leading
 * arguments and this object as the continuation.
 */
package com.cyrovia.app.data.repository;

public final class FetchMatchesContinuation extends og.c_2 {
    public Object result;
    public int label;
    public final MatchRepositoryImpl repository;

    public FetchMatchesContinuation(MatchRepositoryImpl matchRepositoryImpl, og.c_2 continuation) {
        super(continuation);
        this.repository = matchRepositoryImpl;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        // The saved result and the flagged label are already set when this call starts; a finished
        // reply is then boxed in ig.m_2.
        Object fetchMatches = this.repository.fetchMatches(null, null, this);
        return fetchMatches == ng.a_2.COROUTINE_SUSPENDED ? fetchMatches : new ig.m_2(fetchMatches);
    }
}
