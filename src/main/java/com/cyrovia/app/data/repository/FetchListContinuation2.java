package com.cyrovia.app.data.repository;

/**
 * Re-enters AppwriteDataRepository.fetchList on resume with two null placeholders and this object,
 * after storing the value and flagging label.
 */
public final class FetchListContinuation2 extends og.c_2 {
    public Object result;
    public int label;
    public final AppwriteDataRepository repository;
    public FetchListContinuation2(AppwriteDataRepository repository, og.c_2 continuation) {
        super(continuation);
        this.repository = repository;
    }
    @Override public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // sign bit marks this call as a resumption
        this.label |= Integer.MIN_VALUE;
        Object outcome = this.repository.fetchList(null, null, this);
        // Only COROUTINE_SUSPENDED skips wrapping; any other outcome goes into ig.m_2.
        if (outcome == ng.a_2.COROUTINE_SUSPENDED) {
            return outcome;
        }
        return new ig.m_2(outcome);
    }
}
