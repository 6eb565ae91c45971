/*
 * Resumes a suspended CircleRepository.fetchCircles call. On resume it records the incoming
 * result, marks the label, and calls fetchCircles again with itself as the continuation. L$1 and
 * L$2 are kept on this object between resumptions.
 */
package com.cyrovia.app.data.repository;

import java.util.ArrayList;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ArrayListCallContinuation extends ContinuationImpl {
    public CircleRepository L$1;
    public ArrayList L$2;
    public Object result;
    public int label;
    public final CircleRepository this_;

    public ArrayListCallContinuation(CircleRepository owner, ContinuationImpl completion) {
        super(completion);
        this.this_ = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the sign bit marks this continuation as being resumed. Whatever fetchCircles
        // returns, including the suspension marker, is passed back unwrapped.
        this.label |= Integer.MIN_VALUE;
        return this.this_.fetchCircles(null, this);
    }
}
