/*
 * Resume frame for the static FeedbackImageUploader.requestUploadUrl, re-entered with the uploader
 * and this frame. Its return value, suspension marker included, goes back unboxed.
 */
package com.cyrovia.app.data.repository;

import org.json.JSONException;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ParseJsonContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final FeedbackImageUploader owner;

    public ParseJsonContinuation(FeedbackImageUploader u, ContinuationImpl continuation) {
        super(continuation);
        owner = u;
    }

    @Override
    public final Object invokeSuspend(Object result) throws JSONException {
        this.result = result;
        label |= 0x80000000;
        return FeedbackImageUploader.requestUploadUrl(owner, null, null, this);
    }
}
