/*
 * Resumes RemoteRepository.getDetail with a null first argument and this object, recording the
 * resumed value in result beforehand.
 */
package com.cyrovia.app.data.repository;

public final class GetDetailContinuation extends og.c_2 {
    public Object result;
    public int label;
    public final RemoteRepository repository;

    public GetDetailContinuation(RemoteRepository remoteRepository, og.c_2 continuation) {
        super(continuation);
        this.repository = remoteRepository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Only the sign bit is added, so the lower 31 bits of label survive: 3 turns into
        // Integer.MIN_VALUE + 3.
        this.label |= Integer.MIN_VALUE;
        Object detail = this.repository.getDetail(null, this);
        return detail == ng.a_2.COROUTINE_SUSPENDED ? detail : new ig.m_2(detail);
    }
}
