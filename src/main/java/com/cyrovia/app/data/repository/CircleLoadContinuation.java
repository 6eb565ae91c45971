/*
 * Re-enters the static CircleRepository.inject on resume, passing this object; an
 * AppwriteException thrown there propagates to the caller.
 */
package com.cyrovia.app.data.repository;

import com.cyrovia.app.model.Circle;

import io.appwrite.exceptions.AppwriteException;

public final class CircleLoadContinuation extends og.c_2 {
    /**
     * Not assigned in this class, so it stays null unless code outside sets it.
     */
    public Circle circle;
    public Object result;
    public int label;
    public final CircleRepository repository;
    public CircleLoadContinuation(CircleRepository repository, og.c_2 continuation) {
        super(continuation);
        this.repository = repository;
    }
    @Override public final Object invokeSuspend(Object obj) throws AppwriteException {
        this.result = obj;
        // sign bit marks this call as a resumption
        this.label |= Integer.MIN_VALUE;
        // The result of inject is returned unwrapped.
        return CircleRepository.inject(this.repository, null, this);
    }
}
