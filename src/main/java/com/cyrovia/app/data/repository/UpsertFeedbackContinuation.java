package com.cyrovia.app.data.repository;

public final class UpsertFeedbackContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;
    public int label;
    public final RemoteRepository repository;

    public UpsertFeedbackContinuation(RemoteRepository remoteRepository, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.repository = remoteRepository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        // upsertFeedback gets four nulls and this object. A non-suspended reply is wrapped in
        // kotlin.Result.
        Object upsertFeedback = this.repository.upsertFeedback(null, null, null, null, this);
        return upsertFeedback == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED ? upsertFeedback : ResultBoxes.boxResult(upsertFeedback);
    }
}
