package com.cyrovia.app.data.repository;

import kotlin.Result;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class DocumentsByIdsContinuation extends ContinuationImpl {
    public final AppwriteRepository3 owner;
    public Object result;
    public int label;

    public DocumentsByIdsContinuation(AppwriteRepository3 appwriteRepository3, ContinuationImpl continuation) {
        super(continuation);
        this.owner = appwriteRepository3;
    }

    /**
     * Stores the result, sets the sign bit of label and re-enters queryDocumentsByIds with null
     * arguments; the suspend marker passes through, other values go into Result.
     */
    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        Object queryDocumentsByIds = owner.queryDocumentsByIds(null, null, null, this);
        return queryDocumentsByIds == CoroutineSingletons.COROUTINE_SUSPENDED ? queryDocumentsByIds : ResultBoxes.boxResult(queryDocumentsByIds);
    }
}
