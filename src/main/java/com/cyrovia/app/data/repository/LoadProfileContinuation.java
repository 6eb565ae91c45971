package com.cyrovia.app.data.repository;

public final class LoadProfileContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;
    public int label;
    public final CloudFunctionsRepository repository;

    public LoadProfileContinuation(CloudFunctionsRepository cloudFunctionsRepository, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.repository = cloudFunctionsRepository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        // loadProfile gets a null argument and this object. A finished value is wrapped in a new
        // kotlin.Result.
        Object loadProfile = this.repository.loadProfile(null, this);
        return loadProfile == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED ? loadProfile : ResultBoxes.boxResult(loadProfile);
    }
}
