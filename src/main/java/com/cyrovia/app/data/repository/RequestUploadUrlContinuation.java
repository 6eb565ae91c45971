/*
 * Resumes a suspended call to the static UploadRepository.requestUploadUrl. The checksum,
 * contentType, extension, fileName and ownerId fields, along with L$0, stay on this object between
 * resumptions.
 */
package com.cyrovia.app.data.repository;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RequestUploadUrlContinuation extends ContinuationImpl {
    public UploadRepository L$0;
    public String checksum;
    public String contentType;
    public String extension;
    public String fileName;
    public String ownerId;
    public Object result;
    public int label;
    public final UploadRepository this_;

    public RequestUploadUrlContinuation(UploadRepository owner, ContinuationImpl completion) {
        super(completion);
        this.this_ = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Marks the continuation as resumed. requestUploadUrl's return value, suspension marker
        // included, is passed back unwrapped.
        this.label |= Integer.MIN_VALUE;
        return UploadRepository.requestUploadUrl(this.this_, null, null, null, null, null, this);
    }
}
