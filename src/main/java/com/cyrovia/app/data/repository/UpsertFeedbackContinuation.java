/*
 * Resumes RemoteRepository.upsertFeedback with four null arguments and this object as the
 * continuation, saving the resumed value first.
 */
package com.cyrovia.app.data.repository;

public final class UpsertFeedbackContinuation extends og.c_2 {
    public Object result;
    public int label;
    public final RemoteRepository repository;

    public UpsertFeedbackContinuation(RemoteRepository remoteRepository, og.c_2 continuation) {
        super(continuation);
        this.repository = remoteRepository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // OR with Integer.MIN_VALUE keeps the low bits: label 3 becomes -2147483645.
        this.label |= Integer.MIN_VALUE;
        Object upsertFeedback = this.repository.upsertFeedback(null, null, null, null, this);
        return upsertFeedback == ng.a_2.COROUTINE_SUSPENDED ? upsertFeedback : new ig.m_2(upsertFeedback);
    }
}
