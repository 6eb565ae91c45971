package com.cyrovia.app.data.repository;

import kotlin.Result;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SaveIntentContinuation extends ContinuationImpl {
    public final PlayIntentRepository owner;
    public Object result;
    public int label;

    public SaveIntentContinuation(PlayIntentRepository playIntentRepository, ContinuationImpl continuation) {
        super(continuation);
        this.owner = playIntentRepository;
    }

    /**
     * Stores the result, sets the sign bit of label and re-enters saveIntent; the suspend marker
     * passes through, other values go into Result.
     */
    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        Object saved = owner.saveIntent(null, this);
        return saved == CoroutineSingletons.COROUTINE_SUSPENDED ? saved : ResultBoxes.boxResult(saved);
    }
}
