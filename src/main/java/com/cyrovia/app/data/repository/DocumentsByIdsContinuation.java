package com.cyrovia.app.data.repository;

import ig.m_2;
import ng.a_2;
import og.c_2;

public final class DocumentsByIdsContinuation extends c_2 {
    public final AppwriteRepository3 owner;
    public Object result;
    public int label;

    public DocumentsByIdsContinuation(AppwriteRepository3 appwriteRepository3, c_2 continuation) {
        super(continuation);
        this.owner = appwriteRepository3;
    }

    /**
     * Stores the result, sets the sign bit of label and re-enters queryDocumentsByIds with null
     * arguments; the suspend marker passes through, other values go into m_2.
     */
    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        Object queryDocumentsByIds = owner.queryDocumentsByIds(null, null, null, this);
        return queryDocumentsByIds == a_2.COROUTINE_SUSPENDED ? queryDocumentsByIds : new m_2(queryDocumentsByIds);
    }
}
