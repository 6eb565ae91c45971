package com.cyrovia.app.data.repository;

import kotlin.Result;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ReverseGeocodeContinuation extends ContinuationImpl {
    public final DeviceLocationSource owner;
    public Object result;
    public int label;

    public ReverseGeocodeContinuation(DeviceLocationSource deviceLocationSource, ContinuationImpl continuation) {
        super(continuation);
        this.owner = deviceLocationSource;
    }

    /**
     * Stores the result, sets the sign bit of label and re-enters reverseGeocode with zero
     * coordinates; the suspend marker passes through, other values go into Result.
     */
    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        Object reverseGeocode = owner.reverseGeocode(0.0d, 0.0d, this);
        return reverseGeocode == CoroutineSingletons.COROUTINE_SUSPENDED ? reverseGeocode : ResultBoxes.boxResult(reverseGeocode);
    }
}
