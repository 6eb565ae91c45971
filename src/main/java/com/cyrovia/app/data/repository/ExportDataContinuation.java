package com.cyrovia.app.data.repository;

public final class ExportDataContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;
    public int label;
    public final RemoteRepository repository;

    public ExportDataContinuation(RemoteRepository remoteRepository, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.repository = remoteRepository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit is forced on while the lower 31 bits of label are kept unchanged.
        this.label |= Integer.MIN_VALUE;
        Object exportData = this.repository.exportData(null, this);
        return exportData == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED ? exportData : ResultBoxes.boxResult(exportData);
    }
}
