/*
 * Re-enters UserLocationResolver.resolveCurrentLocation with only this object and returns its
 * reply unwrapped; savedValue is never touched here.
 */
package com.cyrovia.app.data.repository;

public final class ResolveCurrentLocationContinuation extends og.c_2 {
    public Object savedValue;
    public Object result;
    public int label;
    public final UserLocationResolver resolver;

    public ResolveCurrentLocationContinuation(UserLocationResolver userLocationResolver, og.c_2 continuation) {
        super(continuation);
        this.resolver = userLocationResolver;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // label keeps its low bits and gains the sign bit, e.g. 1 becomes Integer.MIN_VALUE + 1.
        this.label |= Integer.MIN_VALUE;
        return this.resolver.resolveCurrentLocation(this);
    }
}
