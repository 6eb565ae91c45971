/*
 * Resumes CloudFunctionsRepository.refreshProfile with a null argument and this object, after
 * storing the value it was resumed with.
 */
package com.cyrovia.app.data.repository;

public final class RefreshProfileContinuation extends og.c_2 {
    public Object result;
    public int label;
    public final CloudFunctionsRepository repository;

    public RefreshProfileContinuation(CloudFunctionsRepository cloudFunctionsRepository, og.c_2 continuation) {
        super(continuation);
        this.repository = cloudFunctionsRepository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        Object refreshProfile = this.repository.refreshProfile(null, this);
        // Identity comparison with COROUTINE_SUSPENDED: the marker goes back unchanged, and any
        // other reply is wrapped in a new ig.m_2.
        return refreshProfile == ng.a_2.COROUTINE_SUSPENDED ? refreshProfile : new ig.m_2(refreshProfile);
    }
}
