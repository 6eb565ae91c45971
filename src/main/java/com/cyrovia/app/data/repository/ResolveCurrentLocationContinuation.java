package com.cyrovia.app.data.repository;

public final class ResolveCurrentLocationContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object savedValue;
    public Object result;
    public int label;
    public final UserLocationResolver resolver;

    public ResolveCurrentLocationContinuation(UserLocationResolver userLocationResolver, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.resolver = userLocationResolver;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        // The reply is returned unwrapped, COROUTINE_SUSPENDED included, with no kotlin.Result around a
        // finished value.
        return this.resolver.resolveCurrentLocation(this);
    }
}
