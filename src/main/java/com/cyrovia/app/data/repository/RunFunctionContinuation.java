/*
 * Keeps the label and resumed result for FunctionsClient.runFunction, re-invoking it with two
 * nulls and itself.
 */
package com.cyrovia.app.data.repository;

public final class RunFunctionContinuation extends og.c_2 {
    public int label;
    public Object result;

    public RunFunctionContinuation(FunctionsClient functionsClient, og.c_2 continuation) {
        super(continuation);
        this.owner = functionsClient;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of label and keeps its low bits before handing this object back to
        // runFunction.
        this.label |= Integer.MIN_VALUE;
        Object runFunction = this.owner.runFunction(null, null, this);
        return runFunction == ng.a_2.COROUTINE_SUSPENDED ? runFunction : new ig.m_2(runFunction);
    }

    public final FunctionsClient owner;
}
