package com.cyrovia.app.data.repository;

public final class SaveProfileContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;
    public int label;
    public final CloudFunctionsRepository repository;

    public SaveProfileContinuation(CloudFunctionsRepository cloudFunctionsRepository, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.repository = cloudFunctionsRepository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the sign bit while keeping the lower 31 bits. For example, 2 becomes 0x80000002.
        this.label |= Integer.MIN_VALUE;
        Object saveProfile = this.repository.saveProfile(null, null, this);
        return saveProfile == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED ? saveProfile : ResultBoxes.boxResult(saveProfile);
    }
}
