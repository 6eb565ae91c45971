package com.cyrovia.app.data.repository;

public final class DeleteDocumentContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;
    public int label;
    public final AppwriteDocumentRepository repository;

    public DeleteDocumentContinuation(AppwriteDocumentRepository appwriteDocumentRepository, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.repository = appwriteDocumentRepository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        // COROUTINE_SUSPENDED is compared by identity. Any other result, null included, is wrapped
        // in a new kotlin.Result.
        Object deleteDocument = this.repository.deleteDocument(null, this);
        return deleteDocument == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED ? deleteDocument : ResultBoxes.boxResult(deleteDocument);
    }
}
