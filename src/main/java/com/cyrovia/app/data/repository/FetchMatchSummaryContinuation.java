package com.cyrovia.app.data.repository;

/**
 * Re-enters MatchRepositoryImpl.fetchMatchSummary on resume, after storing the incoming value and
 * flagging label.
 */
public final class FetchMatchSummaryContinuation extends og.c_2 {
    public Object result;
    public int label;
    public final MatchRepositoryImpl repository;
    public FetchMatchSummaryContinuation(MatchRepositoryImpl repository, og.c_2 continuation) {
        super(continuation);
        this.repository = repository;
    }
    @Override public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // sign bit marks this call as a resumption
        this.label |= Integer.MIN_VALUE;
        // This object is the only argument, so the call takes no other input on resume.
        Object outcome = this.repository.fetchMatchSummary(this);
        // The suspended marker is returned bare; any other outcome is wrapped in ig.m_2.
        if (outcome == ng.a_2.COROUTINE_SUSPENDED) {
            return outcome;
        }
        return new ig.m_2(outcome);
    }
}
