package com.cyrovia.app.data.repository;

/**
 * Re-enters UserLocationResolver.getUserLocation with only this object, after storing the resumed
 * value and flagging label.
 */
public final class GetUserLocationContinuation extends og.c_2 {
    public Object result;
    public int label;
    public final UserLocationResolver repository;
    public GetUserLocationContinuation(UserLocationResolver repository, og.c_2 continuation) {
        super(continuation);
        this.repository = repository;
    }
    @Override public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // sign bit marks this call as a resumption
        this.label |= Integer.MIN_VALUE;
        // Whatever getUserLocation returns, including the suspended marker, is passed back
        // unwrapped.
        return this.repository.getUserLocation(this);
    }
}
