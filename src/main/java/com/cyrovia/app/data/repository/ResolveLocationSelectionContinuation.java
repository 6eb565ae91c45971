/*
 * Resumes UserLocationResolver.resolveLocationSelection with this object alone and returns its
 * reply without wrapping, whether or not it is COROUTINE_SUSPENDED.
 */
package com.cyrovia.app.data.repository;

import com.cyrovia.app.data.model.LocationSelection;

public final class ResolveLocationSelectionContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    /**
     * savedResolver and savedSelection are declared but never assigned in this class, so they
     * start as null; result is stored and label flagged before the resolver call.
     */
    public UserLocationResolver savedResolver;
    public LocationSelection savedSelection;
    public Object result;
    public int label;
    public final UserLocationResolver resolver;

    public ResolveLocationSelectionContinuation(UserLocationResolver userLocationResolver, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.resolver = userLocationResolver;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.resolver.resolveLocationSelection(this);
    }
}
