/*
 * Resumes a suspended UploadRepository.saveMedia call. The mediaItems list, targetId and L$0 stay
 * on this object between resumptions.
 */
package com.cyrovia.app.data.repository;

import java.util.List;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SaveMediaContinuation extends ContinuationImpl {
    public UploadRepository L$0;
    public List mediaItems;
    public Object result;
    public String targetId;
    public int label;
    public final UploadRepository this_;

    public SaveMediaContinuation(UploadRepository owner, ContinuationImpl completion) {
        super(completion);
        this.this_ = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Marks the continuation as resumed. saveMedia's return value, suspension marker included,
        // goes back unwrapped.
        this.label |= Integer.MIN_VALUE;
        return this.this_.saveMedia(null, null, this);
    }
}
