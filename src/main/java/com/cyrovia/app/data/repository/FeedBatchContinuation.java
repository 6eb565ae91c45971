/*
 * Re-enters the static FeedRepository.withMutedExcluded on resume with this object; an
 * AppwriteException thrown there reaches the caller.
 */
package com.cyrovia.app.data.repository;

import io.appwrite.exceptions.AppwriteException;

import java.util.List;

public final class FeedBatchContinuation extends og.c_2 {
    /**
     * Not assigned in this class; savedRepository and items stay null unless set from outside.
     */
    public FeedRepository savedRepository;
    public List items;
    public Object result;
    public int label;
    public final FeedRepository repository;
    public FeedBatchContinuation(FeedRepository repository, og.c_2 continuation) {
        super(continuation);
        this.repository = repository;
    }
    @Override public final Object invokeSuspend(Object obj) throws AppwriteException {
        this.result = obj;
        // sign bit marks this call as a resumption
        this.label |= Integer.MIN_VALUE;
        // The outcome is returned as-is, with no wrapping.
        return FeedRepository.withMutedExcluded(this.repository, null, this);
    }
}
