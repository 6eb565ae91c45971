/*
 * Resumes MatchRepositoryImpl.fetchMatchesInBounds with null, the int 0 and this object, so no
 * caller inputs travel with the re-entry.
 */
package com.cyrovia.app.data.repository;

public final class FetchMatchesInBoundsContinuation extends og.c_2 {
    public Object result;
    public int label;
    public final MatchRepositoryImpl repository;

    public FetchMatchesInBoundsContinuation(MatchRepositoryImpl matchRepositoryImpl, og.c_2 continuation) {
        super(continuation);
        this.repository = matchRepositoryImpl;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        Object fetchMatchesInBounds = this.repository.fetchMatchesInBounds(null, 0, this);
        // A non-suspended reply comes back wrapped in ig.m_2; COROUTINE_SUSPENDED is compared by
        // identity and returned bare.
        return fetchMatchesInBounds == ng.a_2.COROUTINE_SUSPENDED ? fetchMatchesInBounds : new ig.m_2(fetchMatchesInBounds);
    }
}
