/*
 * Resumes a suspended AppwriteDocumentRepository.fetchDocument call by calling it again with
 * itself. The suspension marker is returned untouched, and any completed value is wrapped in
 * kotlin.Result.
 */
package com.cyrovia.app.data.repository;

import kotlin.Result;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class DeleteContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final AppwriteDocumentRepository this_;

    public DeleteContinuation(AppwriteDocumentRepository owner, ContinuationImpl completion) {
        super(completion);
        this.this_ = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit on label marks this as a resumption before fetchDocument is called again.
        this.label |= Integer.MIN_VALUE;
        Object value = this.this_.fetchDocument(null, this);
        if (value == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return value;
        }
        return new Result(value);
    }
}
