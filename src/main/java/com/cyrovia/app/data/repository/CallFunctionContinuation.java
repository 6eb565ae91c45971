/*
 * Holds a FunctionsRepository and, on invokeSuspend, stores the incoming value in result, then
 * calls callFunction with itself as the only argument and returns its answer.
 */
package com.cyrovia.app.data.repository;

import ig.m_2;
import ng.a_2;
import og.c_2;

public final class CallFunctionContinuation extends c_2 {
    public final FunctionsRepository owner;
    public Object result;
    public int label;

    public CallFunctionContinuation(FunctionsRepository functionsRepository, c_2 continuation) {
        super(continuation);
        this.owner = functionsRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        Object response = owner.callFunction(this);
        // The COROUTINE_SUSPENDED marker is returned unchanged; any other answer goes into a new
        // m_2.
        return response == a_2.COROUTINE_SUSPENDED ? response : new m_2(response);
    }
}
