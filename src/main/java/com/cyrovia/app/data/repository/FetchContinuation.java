package com.cyrovia.app.data.repository;

/**
 * Re-enters AppwriteDocumentRepository.removeAndSave on resume: it records the value, flags label
 * and calls removeAndSave again with this object.
 */
public final class FetchContinuation extends og.c_2 {
    public Object result;
    public int label;
    public final AppwriteDocumentRepository repository;
    public FetchContinuation(AppwriteDocumentRepository repository, og.c_2 continuation) {
        super(continuation);
        this.repository = repository;
    }
    @Override public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // sign bit marks this call as a resumption
        this.label |= Integer.MIN_VALUE;
        Object outcome = this.repository.removeAndSave(null, this);
        // A suspended outcome returns unchanged; a finished one is wrapped in ig.m_2.
        if (outcome == ng.a_2.COROUTINE_SUSPENDED) {
            return outcome;
        }
        return new ig.m_2(outcome);
    }
}
