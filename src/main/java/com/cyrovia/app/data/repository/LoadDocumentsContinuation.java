package com.cyrovia.app.data.repository;

/**
 * Resumption frame for loadDocuments on the document repository.
 */
public final class LoadDocumentsContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public int label;
    public Object result;

    public LoadDocumentsContinuation(DocumentRepository documentRepository, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.owner = documentRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        Object loadDocuments = this.owner.loadDocuments(null, this);
        // The suspended marker is returned unwrapped; any other result is wrapped in kotlin.Result.
        return loadDocuments == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED ? loadDocuments : ResultBoxes.boxResult(loadDocuments);
    }

    public final DocumentRepository owner;
}
