package com.cyrovia.app.data.repository;

import io.appwrite.exceptions.AppwriteException;

import java.util.Iterator;
import java.util.Map;

/**
 * Re-enters FeedRepository.fetchAsMap on resume with this object; an AppwriteException from that
 * call propagates unchanged.
 */
public final class FeedMapContinuation extends og.c_2 {
    /**
     * None of these four fields is assigned in this class; they stay null unless code outside
     * fills them.
     */
    public FeedRepository savedRepository;
    public Map map;
    public Object element;
    public Iterator iterator;
    public Object result;
    public int label;
    public final FeedRepository repository;
    public FeedMapContinuation(FeedRepository repository, og.c_2 continuation) {
        super(continuation);
        this.repository = repository;
    }
    @Override public final Object invokeSuspend(Object obj) throws AppwriteException {
        this.result = obj;
        // sign bit marks this call as a resumption
        this.label |= Integer.MIN_VALUE;
        // The outcome is returned directly, not wrapped.
        return this.repository.fetchAsMap(null, this);
    }
}
