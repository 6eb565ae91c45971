/*
 * Re-enters CircleRepository.dropCircle with this object after recording the resumed value and
 * flagging label.
 */
package com.cyrovia.app.data.repository;

public final class CircleCallContinuation extends og.c_2 {
    public Object result;
    public int label;
    public final CircleRepository repository;
    public CircleCallContinuation(CircleRepository repository, og.c_2 continuation) {
        super(continuation);
        this.repository = repository;
    }
    @Override public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // sign bit marks this call as a resumption
        this.label |= Integer.MIN_VALUE;
        // Unlike the wrapping variants, whatever dropCircle returns, including the suspended
        // marker, passes straight through.
        return this.repository.dropCircle(null, null, null, this);
    }
}
