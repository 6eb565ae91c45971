/*
 * Re-enters ClassActionRepository.cancelLeave on resume: it stores the incoming value, sets the
 * resume flag in label and calls cancelLeave again with this object.
 */
package com.cyrovia.app.data.repository;

public final class CancelLeaveContinuation extends og.c_2 {
    public Object result;
    public int label;
    public final ClassActionRepository repository;
    public CancelLeaveContinuation(ClassActionRepository repository, og.c_2 continuation) {
        super(continuation);
        this.repository = repository;
    }
    @Override public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // sign bit marks this call as a resumption
        this.label |= Integer.MIN_VALUE;
        Object outcome = this.repository.cancelLeave(null, this);
        // Only COROUTINE_SUSPENDED is returned bare; any finished outcome is wrapped in ig.m_2.
        if (outcome == ng.a_2.COROUTINE_SUSPENDED) {
            return outcome;
        }
        return new ig.m_2(outcome);
    }
}
