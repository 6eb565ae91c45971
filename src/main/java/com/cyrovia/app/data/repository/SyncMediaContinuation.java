/*
 * Re-enters MediaEnrichingRepository.syncMedia with 0, false and this object, and returns its
 * reply as is, with no ig.m_2 wrapping.
 */
package com.cyrovia.app.data.repository;

public final class SyncMediaContinuation extends og.c_2 {
    public Object result;
    public int label;
    public final MediaEnrichingRepository repository;

    public SyncMediaContinuation(MediaEnrichingRepository mediaEnrichingRepository, og.c_2 continuation) {
        super(continuation);
        this.repository = mediaEnrichingRepository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // label turns negative through its sign bit, e.g. 0 becomes Integer.MIN_VALUE.
        this.label |= Integer.MIN_VALUE;
        return this.repository.syncMedia(0, false, this);
    }
}
