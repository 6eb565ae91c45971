/*
 * Re-enters CyroViaRemoteRepository.pickSession on each resume: invokeSuspend keeps the delivered
 * value in result, flags label and passes this object back as the last argument.
 */
package com.cyrovia.app.data.repository;

public final class ArgsResolver extends og.c_2 {
    public Object result;
    public int label;
    public final CyroViaRemoteRepository repository;
    public ArgsResolver(CyroViaRemoteRepository repository, og.c_2 continuation) {
        super(continuation);
        this.repository = repository;
    }
    @Override public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // sign bit marks this call as a resumption
        this.label |= Integer.MIN_VALUE;
        // The null and 0 arguments hold no data, so anything the resumed call needs must come from
        // this object.
        Object outcome = this.repository.pickSession(null, null, 0, null, null, this);
        if (outcome == ng.a_2.COROUTINE_SUSPENDED) {
            return outcome;
        }
        return new ig.m_2(outcome);
    }
}
