/*
 * Stores the resumed value and label for AppwriteMediaGateway.callFunctionDefault and calls that
 * method again with itself when resumed.
 */
package com.cyrovia.app.data.repository;

public final class CallFunctionDefaultContinuation extends og.c_2 {
    public int label;
    public Object result;

    public CallFunctionDefaultContinuation(AppwriteMediaGateway appwriteMediaGateway, og.c_2 continuation) {
        super(continuation);
        this.owner = appwriteMediaGateway;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        Object callFunctionDefault = this.owner.callFunctionDefault(this);
        // COROUTINE_SUSPENDED passes through as is; any other value is returned wrapped in a new
        // ig.m_2.
        return callFunctionDefault == ng.a_2.COROUTINE_SUSPENDED ? callFunctionDefault : new ig.m_2(callFunctionDefault);
    }

    public final AppwriteMediaGateway owner;
}
