/*
 * Resumes CloudFunctionsRepository.loadProfile with a null first argument and this object as
 * continuation, with the resumed value saved in result.
 */
package com.cyrovia.app.data.repository;

public final class LoadProfileContinuation extends og.c_2 {
    public Object result;
    public int label;
    public final CloudFunctionsRepository repository;

    public LoadProfileContinuation(CloudFunctionsRepository cloudFunctionsRepository, og.c_2 continuation) {
        super(continuation);
        this.repository = cloudFunctionsRepository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit is set and the low bits are kept, so a label of 5 becomes Integer.MIN_VALUE
        // + 5, a negative number.
        this.label |= Integer.MIN_VALUE;
        Object loadProfile = this.repository.loadProfile(null, this);
        return loadProfile == ng.a_2.COROUTINE_SUSPENDED ? loadProfile : new ig.m_2(loadProfile);
    }
}
