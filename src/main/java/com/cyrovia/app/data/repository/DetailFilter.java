package com.cyrovia.app.data.repository;

import java.util.ArrayList;

/**
 * Re-enters the static MediaEnrichingRepository.attachMediaPreviews on resume, passing this object
 * as the frame.
 */
public final class DetailFilter extends og.c_2 {
    /**
     * These two fields are not assigned in this class and stay null unless set from outside.
     */
    public MediaEnrichingRepository savedRepository;
    public ArrayList items;
    public Object result;
    public int label;
    public final MediaEnrichingRepository repository;
    public DetailFilter(MediaEnrichingRepository repository, og.c_2 continuation) {
        super(continuation);
        this.repository = repository;
    }
    @Override public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // sign bit marks this call as a resumption
        this.label |= Integer.MIN_VALUE;
        // The outcome is returned without wrapping.
        return MediaEnrichingRepository.attachMediaPreviews(this.repository, null, this);
    }
}
