package com.cyrovia.app.data.repository;

public final class DisplayLocationContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    /**
     * These two public fields start as null and are never touched here. The reply returns
     * unwrapped, with no kotlin.Result.
     */
    public UserLocationResolver savedResolver;
    public String savedName;
    public Object result;
    public int label;
    public final UserLocationResolver resolver;

    public DisplayLocationContinuation(UserLocationResolver userLocationResolver, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.resolver = userLocationResolver;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.resolver.getDisplayLocation(this);
    }
}
