package com.cyrovia.app.data.repository;

/**
 * Re-enters ShareRemoteSource.acceptMatch on resume, passing three null placeholders and this
 * object, and returns its outcome.
 */
public final class InviteContinuation extends og.c_2 {
    public Object result;
    public int label;
    public final ShareRemoteSource repository;
    public InviteContinuation(ShareRemoteSource repository, og.c_2 continuation) {
        super(continuation);
        this.repository = repository;
    }
    @Override public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // sign bit marks this call as a resumption
        this.label |= Integer.MIN_VALUE;
        Object outcome = this.repository.acceptMatch(null, null, null, this);
        // A suspended outcome returns as-is; any finished outcome is wrapped in ig.m_2.
        if (outcome == ng.a_2.COROUTINE_SUSPENDED) {
            return outcome;
        }
        return new ig.m_2(outcome);
    }
}
