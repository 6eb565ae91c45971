package com.cyrovia.app.data.repository;

/**
 * Re-enters FeedRepository.refreshFeed on each resume: the incoming value goes into result, label
 * is flagged, and refreshFeed is called again with this object.
 */
public final class FeedRefreshContinuation extends og.c_2 {
    public Object result;
    public int label;
    public final FeedRepository repository;
    public FeedRefreshContinuation(FeedRepository repository, og.c_2 continuation) {
        super(continuation);
        this.repository = repository;
    }
    @Override public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // sign bit marks this call as a resumption
        this.label |= Integer.MIN_VALUE;
        Object outcome = this.repository.refreshFeed(null, this);
        // COROUTINE_SUSPENDED is passed back as-is; other outcomes are wrapped in ig.m_2.
        if (outcome == ng.a_2.COROUTINE_SUSPENDED) {
            return outcome;
        }
        return new ig.m_2(outcome);
    }
}
