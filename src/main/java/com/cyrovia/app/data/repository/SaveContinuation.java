/*
 * Resumes a suspended AppwriteDocumentRepository.saveDocuments call by calling it again with
 * itself. If saveDocuments suspends again, the marker is returned; otherwise its value is wrapped
 * in kotlin.Result.
 */
package com.cyrovia.app.data.repository;

import kotlin.Result;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SaveContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final AppwriteDocumentRepository this_;

    public SaveContinuation(AppwriteDocumentRepository owner, ContinuationImpl completion) {
        super(completion);
        this.this_ = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit on label marks this as a resumption.
        this.label |= Integer.MIN_VALUE;
        Object value = this.this_.saveDocuments(null, this);
        if (value == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return value;
        }
        return new Result(value);
    }
}
