/*
 * Saves the label and resumed result for CircleRepository.fetchAllEntries and re-enters it with
 * itself when resumed.
 */
package com.cyrovia.app.data.repository;

import io.appwrite.exceptions.AppwriteException;

import java.util.Iterator;
import java.util.Map;

public final class FetchAllEntriesContinuation extends og.c_2 {
    public CircleRepository delegate;
    public Iterator iterator;
    public Map map;
    public Object result;
    public int label;

    public FetchAllEntriesContinuation(CircleRepository circleRepository, og.c_2 continuation) {
        super(continuation);
        this.owner = circleRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) throws AppwriteException {
        this.result = obj;
        // Sets the sign bit of label and keeps the lower bits; the value from fetchAllEntries is
        // then returned without wrapping.
        this.label |= Integer.MIN_VALUE;
        return this.owner.fetchAllEntries(null, this);
    }

    public final CircleRepository owner;
}
