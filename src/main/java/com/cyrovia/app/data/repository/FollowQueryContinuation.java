package com.cyrovia.app.data.repository;

import kotlin.Result;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FollowQueryContinuation extends ContinuationImpl {
    public final FollowRepository owner;
    public Object result;
    public int label;

    public FollowQueryContinuation(FollowRepository followRepository, ContinuationImpl continuation) {
        super(continuation);
        this.owner = followRepository;
    }

    /**
     * Stores the result, sets the sign bit of label and re-enters runFollowQuery with null and
     * zero arguments; the suspend marker passes through, other values go into Result.
     */
    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        Object runFollowQuery = owner.runFollowQuery(null, null, 0, null, this);
        return runFollowQuery == CoroutineSingletons.COROUTINE_SUSPENDED ? runFollowQuery : ResultBoxes.boxResult(runFollowQuery);
    }
}
