/*
 * Resumes AppwriteDocumentRepository.updateField with 0, two nulls and this object, after storing
 * the value it was resumed with.
 */
package com.cyrovia.app.data.repository;

public final class UpdateFieldContinuation extends og.c_2 {
    public Object result;
    public int label;
    public final AppwriteDocumentRepository repository;

    public UpdateFieldContinuation(AppwriteDocumentRepository appwriteDocumentRepository, og.c_2 continuation) {
        super(continuation);
        this.repository = appwriteDocumentRepository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        Object updateField = this.repository.updateField(0, null, null, this);
        // The COROUTINE_SUSPENDED marker comes back unchanged; a finished reply is wrapped in a
        // new ig.m_2.
        return updateField == ng.a_2.COROUTINE_SUSPENDED ? updateField : new ig.m_2(updateField);
    }
}
