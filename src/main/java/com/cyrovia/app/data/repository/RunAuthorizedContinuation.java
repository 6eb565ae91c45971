/*
 * Carries the label and resumed result for AuthGuardedRunner.runAuthorized, re-entering it with
 * null and this object.
 */
package com.cyrovia.app.data.repository;

public final class RunAuthorizedContinuation extends og.c_2 {
    public int label;
    public Object result;

    public RunAuthorizedContinuation(AuthGuardedRunner authGuardedRunner, og.c_2 continuation) {
        super(continuation);
        this.owner = authGuardedRunner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        Object runAuthorized = this.owner.runAuthorized(null, this);
        // A suspended call returns COROUTINE_SUSPENDED as is; otherwise the value comes back
        // inside a new ig.m_2.
        return runAuthorized == ng.a_2.COROUTINE_SUSPENDED ? runAuthorized : new ig.m_2(runAuthorized);
    }

    public final AuthGuardedRunner owner;
}
