/*
 * Re-enters ListFetchRepository.fetchList, which takes no argument besides this object, after
 * recording the value it was resumed with.
 */
package com.cyrovia.app.data.repository;

public final class FetchListContinuation extends og.c_2 {
    public Object result;
    public int label;
    public final ListFetchRepository repository;

    public FetchListContinuation(ListFetchRepository listFetchRepository, og.c_2 continuation) {
        super(continuation);
        this.repository = listFetchRepository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // OR-ing Integer.MIN_VALUE keeps the low bits: a label of 1 becomes -2147483647.
        this.label |= Integer.MIN_VALUE;
        Object fetchList = this.repository.fetchList(this);
        return fetchList == ng.a_2.COROUTINE_SUSPENDED ? fetchList : new ig.m_2(fetchList);
    }
}
