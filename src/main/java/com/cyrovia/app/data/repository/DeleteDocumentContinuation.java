/*
 * Re-enters AppwriteDocumentRepository.deleteDocument with a null first argument and this object
 * as its continuation, after storing the resumed value in result.
 */
package com.cyrovia.app.data.repository;

public final class DeleteDocumentContinuation extends og.c_2 {
    public Object result;
    public int label;
    public final AppwriteDocumentRepository repository;

    public DeleteDocumentContinuation(AppwriteDocumentRepository appwriteDocumentRepository, og.c_2 continuation) {
        super(continuation);
        this.repository = appwriteDocumentRepository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        Object deleteDocument = this.repository.deleteDocument(null, this);
        // A reply that is not COROUTINE_SUSPENDED is wrapped in ig.m_2; the marker itself returns
        // unwrapped.
        return deleteDocument == ng.a_2.COROUTINE_SUSPENDED ? deleteDocument : new ig.m_2(deleteDocument);
    }
}
