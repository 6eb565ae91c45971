/*
 * Hands itself to CircleRepository.fetchCircle with a null first argument after saving the resumed
 * result and setting the sign bit of label.
 */
package com.cyrovia.app.data.repository;

public final class FetchCircleContinuation extends og.c_2 {
    public Object result;
    public int label;
    public final CircleRepository repository;

    public FetchCircleContinuation(CircleRepository circleRepository, og.c_2 continuation) {
        super(continuation);
        this.repository = circleRepository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        // The reply returns unwrapped, whether or not it is COROUTINE_SUSPENDED.
        return this.repository.fetchCircle(null, this);
    }
}
