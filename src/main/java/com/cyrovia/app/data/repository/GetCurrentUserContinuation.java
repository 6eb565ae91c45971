package com.cyrovia.app.data.repository;

/**
 * Re-enters AppwriteRepository.getCurrentUser on each resume, passing only this object, after
 * saving the value and flagging label.
 */
public final class GetCurrentUserContinuation extends og.c_2 {
    public Object result;
    public int label;
    public final AppwriteRepository repository;
    public GetCurrentUserContinuation(AppwriteRepository repository, og.c_2 continuation) {
        super(continuation);
        this.repository = repository;
    }
    @Override public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // sign bit marks this call as a resumption
        this.label |= Integer.MIN_VALUE;
        Object outcome = this.repository.getCurrentUser(this);
        // COROUTINE_SUSPENDED is returned unchanged; a finished outcome is wrapped in ig.m_2.
        if (outcome == ng.a_2.COROUTINE_SUSPENDED) {
            return outcome;
        }
        return new ig.m_2(outcome);
    }
}
