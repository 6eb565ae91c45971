/*
 * Resumes AppwriteRepository3.fetchPage: the incoming value goes into result and fetchPage runs
 * again with 0, null and this object.
 */
package com.cyrovia.app.data.repository;

import ig.m_2;
import ng.a_2;
import og.c_2;

public final class FetchPageContinuation extends c_2 {
    public final AppwriteRepository3 owner;
    public Object result;
    public int label;

    public FetchPageContinuation(AppwriteRepository3 appwriteRepository3, c_2 continuation) {
        super(continuation);
        this.owner = appwriteRepository3;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        Object fetchPage = owner.fetchPage(0, null, this);
        // A result equal to COROUTINE_SUSPENDED is returned bare; every other result is wrapped in
        // a new m_2.
        return fetchPage == a_2.COROUTINE_SUSPENDED ? fetchPage : new m_2(fetchPage);
    }
}
