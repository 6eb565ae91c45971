package com.cyrovia.app.data.repository;

import com.cyrovia.app.data.model.LocationSelection;

/**
 * Re-enters UserLocationResolver.matchRegions on resume, passing a null placeholder and this
 * object.
 */
public final class MatchRegionsContinuation extends og.c_2 {
    /**
     * Not assigned in this class, so it stays null unless code outside sets it.
     */
    public LocationSelection selection;
    public Object result;
    public int label;
    public final UserLocationResolver repository;
    public MatchRegionsContinuation(UserLocationResolver repository, og.c_2 continuation) {
        super(continuation);
        this.repository = repository;
    }
    @Override public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // sign bit marks this call as a resumption
        this.label |= Integer.MIN_VALUE;
        // The outcome is returned unwrapped, suspended marker included.
        return this.repository.matchRegions(null, this);
    }
}
