package com.cyrovia.app.data.repository;

public final class RefreshProfileContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;
    public int label;
    public final CloudFunctionsRepository repository;

    public RefreshProfileContinuation(CloudFunctionsRepository cloudFunctionsRepository, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.repository = cloudFunctionsRepository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        // refreshProfile gets a null argument and this object. Any non-suspended reply is wrapped
        // in a new kotlin.Result.
        Object refreshProfile = this.repository.refreshProfile(null, this);
        return refreshProfile == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED ? refreshProfile : ResultBoxes.boxResult(refreshProfile);
    }
}
