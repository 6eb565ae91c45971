package com.cyrovia.app.data.repository;

import kotlin.Result;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ListIntentsContinuation extends ContinuationImpl {
    public final PlayIntentRepository owner;
    public Object result;
    public int label;

    public ListIntentsContinuation(PlayIntentRepository playIntentRepository, ContinuationImpl continuation) {
        super(continuation);
        this.owner = playIntentRepository;
    }

    /**
     * Stores the result, sets the sign bit of label and re-enters listIntents; the suspend marker
     * passes through, other values go into Result.
     */
    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        Object intents = owner.listIntents(this);
        return intents == CoroutineSingletons.COROUTINE_SUSPENDED ? intents : ResultBoxes.boxResult(intents);
    }
}
