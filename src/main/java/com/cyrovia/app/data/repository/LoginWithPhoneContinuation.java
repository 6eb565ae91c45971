package com.cyrovia.app.data.repository;

/**
 * Re-enters AppwriteRepository.loginWithPhone on each resume: it records the value, flags label
 * and calls the method again with two nulls and this object.
 */
public final class LoginWithPhoneContinuation extends og.c_2 {
    public Object result;
    public int label;
    public final AppwriteRepository repository;
    public LoginWithPhoneContinuation(AppwriteRepository repository, og.c_2 continuation) {
        super(continuation);
        this.repository = repository;
    }
    @Override public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // sign bit marks this call as a resumption
        this.label |= Integer.MIN_VALUE;
        Object outcome = this.repository.loginWithPhone(null, null, this);
        // Only COROUTINE_SUSPENDED skips the ig.m_2 wrapper.
        if (outcome == ng.a_2.COROUTINE_SUSPENDED) {
            return outcome;
        }
        return new ig.m_2(outcome);
    }
}
