package com.cyrovia.app.data.repository;

import kotlin.Result;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LessonsContinuation extends ContinuationImpl {
    public final ClassActionRepository owner;
    public Object result;
    public int label;

    public LessonsContinuation(ClassActionRepository classActionRepository, ContinuationImpl continuation) {
        super(continuation);
        this.owner = classActionRepository;
    }

    /**
     * Stores the result, sets the sign bit of label and re-enters myLessons; the suspend marker
     * passes through, other values go into Result.
     */
    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        Object myLessons = owner.myLessons(this);
        return myLessons == CoroutineSingletons.COROUTINE_SUSPENDED ? myLessons : ResultBoxes.boxResult(myLessons);
    }
}
