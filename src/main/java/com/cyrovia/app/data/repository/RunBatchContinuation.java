/*
 * Calls MessageBatchRepository.runBatch with null and this object after invokeSuspend stores the
 * incoming value and sets the sign bit of label.
 */
package com.cyrovia.app.data.repository;

import ig.m_2;
import ng.a_2;
import og.c_2;

public final class RunBatchContinuation extends c_2 {
    public final MessageBatchRepository owner;
    public Object result;
    public int label;

    public RunBatchContinuation(MessageBatchRepository messageBatchRepository, c_2 continuation) {
        super(continuation);
        this.owner = messageBatchRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        Object runBatch = owner.runBatch(null, this);
        // Returns the suspend marker unchanged and wraps any other batch result in m_2.
        return runBatch == a_2.COROUTINE_SUSPENDED ? runBatch : new m_2(runBatch);
    }
}
