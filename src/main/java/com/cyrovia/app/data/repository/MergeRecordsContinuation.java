package com.cyrovia.app.data.repository;

public final class MergeRecordsContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;
    public int label;
    public final RemoteRepository repository;

    public MergeRecordsContinuation(RemoteRepository remoteRepository, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.repository = remoteRepository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the sign bit and keeps the low bits. A label of 4 becomes 0x80000004.
        this.label |= Integer.MIN_VALUE;
        Object mergeRecords = this.repository.mergeRecords(null, null, this);
        return mergeRecords == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED ? mergeRecords : ResultBoxes.boxResult(mergeRecords);
    }
}
