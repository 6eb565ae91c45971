package com.cyrovia.app.data.repository;

/**
 * Re-enters AppwriteDocumentRepository.saveItem on resume: it keeps the delivered value, flags
 * label and calls saveItem again with this object.
 */
public final class RemoveContinuation extends og.c_2 {
    public Object result;
    public int label;
    public final AppwriteDocumentRepository repository;
    public RemoveContinuation(AppwriteDocumentRepository repository, og.c_2 continuation) {
        super(continuation);
        this.repository = repository;
    }
    @Override public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // sign bit marks this call as a resumption
        this.label |= Integer.MIN_VALUE;
        Object outcome = this.repository.saveItem(null, this);
        // COROUTINE_SUSPENDED goes back unchanged; any other outcome is wrapped in ig.m_2.
        if (outcome == ng.a_2.COROUTINE_SUSPENDED) {
            return outcome;
        }
        return new ig.m_2(outcome);
    }
}
