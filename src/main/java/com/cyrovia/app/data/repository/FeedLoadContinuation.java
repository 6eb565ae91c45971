package com.cyrovia.app.data.repository;

/**
 * Re-enters FeedRepository.loadFeed when resumed, after storing the value and flagging label, and
 * hands back its outcome.
 */
public final class FeedLoadContinuation extends og.c_2 {
    public Object result;
    public int label;
    public final FeedRepository repository;
    public FeedLoadContinuation(FeedRepository repository, og.c_2 continuation) {
        super(continuation);
        this.repository = repository;
    }
    @Override public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // sign bit marks this call as a resumption
        this.label |= Integer.MIN_VALUE;
        // The null argument carries nothing, so the resumed call must rely on this object.
        Object outcome = this.repository.loadFeed(null, this);
        if (outcome == ng.a_2.COROUTINE_SUSPENDED) {
            return outcome;
        }
        return new ig.m_2(outcome);
    }
}
