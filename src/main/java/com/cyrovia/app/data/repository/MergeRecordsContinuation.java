/*
 * Calls RemoteRepository.mergeRecords again on resumption with two null arguments and this object,
 * after recording the resumed result.
 */
package com.cyrovia.app.data.repository;

public final class MergeRecordsContinuation extends og.c_2 {
    public Object result;
    public int label;
    public final RemoteRepository repository;

    public MergeRecordsContinuation(RemoteRepository remoteRepository, og.c_2 continuation) {
        super(continuation);
        this.repository = remoteRepository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        Object mergeRecords = this.repository.mergeRecords(null, null, this);
        // The marker COROUTINE_SUSPENDED is returned as is; a completed reply is boxed into ig.m_2
        // before returning.
        return mergeRecords == ng.a_2.COROUTINE_SUSPENDED ? mergeRecords : new ig.m_2(mergeRecords);
    }
}
