package com.cyrovia.app.data.repository;

public final class FetchListContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;
    public int label;
    public final ListFetchRepository repository;

    public FetchListContinuation(ListFetchRepository listFetchRepository, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.repository = listFetchRepository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        // fetchList takes only this object. A non-suspended result is wrapped in a new kotlin.Result.
        Object fetchList = this.repository.fetchList(this);
        return fetchList == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED ? fetchList : ResultBoxes.boxResult(fetchList);
    }
}
