package com.cyrovia.app.data.repository;

import kotlin.Result;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RunBatchContinuation extends ContinuationImpl {
    public final MessageBatchRepository owner;
    public Object result;
    public int label;

    public RunBatchContinuation(MessageBatchRepository messageBatchRepository, ContinuationImpl continuation) {
        super(continuation);
        this.owner = messageBatchRepository;
    }

    /**
     * Stores the result, sets the sign bit of label and re-enters runBatch; the suspend marker
     * passes through, other values go into Result.
     */
    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        Object runBatch = owner.runBatch(null, this);
        return runBatch == CoroutineSingletons.COROUTINE_SUSPENDED ? runBatch : ResultBoxes.boxResult(runBatch);
    }
}
