/*
 * Re-enters CloudFunctionsRepository.saveProfile with two null arguments and this object whenever
 * it is resumed, storing the resumed value first.
 */
package com.cyrovia.app.data.repository;

public final class SaveProfileContinuation extends og.c_2 {
    public Object result;
    public int label;
    public final CloudFunctionsRepository repository;

    public SaveProfileContinuation(CloudFunctionsRepository cloudFunctionsRepository, og.c_2 continuation) {
        super(continuation);
        this.repository = cloudFunctionsRepository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        Object saveProfile = this.repository.saveProfile(null, null, this);
        // Returns COROUTINE_SUSPENDED bare and wraps any other reply in ig.m_2.
        return saveProfile == ng.a_2.COROUTINE_SUSPENDED ? saveProfile : new ig.m_2(saveProfile);
    }
}
