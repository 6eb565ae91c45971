/*
 * Resumes RemoteRepository.exportData with this object as continuation, storing the incoming
 * result in the public result field first.
 */
package com.cyrovia.app.data.repository;

public final class ExportDataContinuation extends og.c_2 {
    public Object result;
    public int label;
    public final RemoteRepository repository;

    public ExportDataContinuation(RemoteRepository remoteRepository, og.c_2 continuation) {
        super(continuation);
        this.repository = remoteRepository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        Object exportData = this.repository.exportData(null, this);
        // Only a reply other than COROUTINE_SUSPENDED gets wrapped in ig.m_2; the marker itself is
        // passed back as is.
        return exportData == ng.a_2.COROUTINE_SUSPENDED ? exportData : new ig.m_2(exportData);
    }
}
