/*
 * Sends a resumption back into MatchRepositoryImpl.refreshMatches with two nulls and this object,
 * saving the resumed value in result first.
 */
package com.cyrovia.app.data.repository;

public final class RefreshMatchesContinuation extends og.c_2 {
    public Object result;
    public int label;
    public final MatchRepositoryImpl repository;

    public RefreshMatchesContinuation(MatchRepositoryImpl matchRepositoryImpl, og.c_2 continuation) {
        super(continuation);
        this.repository = matchRepositoryImpl;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // OR-ing Integer.MIN_VALUE turns label 0 into -2147483648 and label 2 into -2147483646.
        this.label |= Integer.MIN_VALUE;
        Object refreshMatches = this.repository.refreshMatches(null, null, this);
        return refreshMatches == ng.a_2.COROUTINE_SUSPENDED ? refreshMatches : new ig.m_2(refreshMatches);
    }
}
