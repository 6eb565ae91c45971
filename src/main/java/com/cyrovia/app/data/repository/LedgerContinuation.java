package com.cyrovia.app.data.repository;

import kotlin.Result;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LedgerContinuation extends ContinuationImpl {
    public final ClassActionRepository owner;
    public Object result;
    public int label;

    public LedgerContinuation(ClassActionRepository classActionRepository, ContinuationImpl continuation) {
        super(continuation);
        this.owner = classActionRepository;
    }

    /**
     * Stores the result, sets the sign bit of label and re-enters myLedger; the suspend marker
     * passes through, other values go into Result.
     */
    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        Object myLedger = owner.myLedger(null, null, this);
        return myLedger == CoroutineSingletons.COROUTINE_SUSPENDED ? myLedger : ResultBoxes.boxResult(myLedger);
    }
}
