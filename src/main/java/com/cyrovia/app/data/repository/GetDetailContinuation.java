package com.cyrovia.app.data.repository;

public final class GetDetailContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;
    public int label;
    public final RemoteRepository repository;

    public GetDetailContinuation(RemoteRepository remoteRepository, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.repository = remoteRepository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        // A COROUTINE_SUSPENDED reply goes up as is, by identity. Anything else is wrapped in
        // kotlin.Result.
        Object detail = this.repository.getDetail(null, this);
        return detail == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED ? detail : ResultBoxes.boxResult(detail);
    }
}
