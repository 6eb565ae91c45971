/*
 * Stores the label and resumed result for DocumentRepository.loadDocuments and calls it again with
 * null and itself.
 */
package com.cyrovia.app.data.repository;

public final class LoadDocumentsContinuation extends og.c_2 {
    public int label;
    public Object result;

    public LoadDocumentsContinuation(DocumentRepository documentRepository, og.c_2 continuation) {
        super(continuation);
        this.owner = documentRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit on label, leaving the remaining bits, before loadDocuments sees this
        // object.
        this.label |= Integer.MIN_VALUE;
        Object loadDocuments = this.owner.loadDocuments(null, this);
        return loadDocuments == ng.a_2.COROUTINE_SUSPENDED ? loadDocuments : new ig.m_2(loadDocuments);
    }

    public final DocumentRepository owner;
}
