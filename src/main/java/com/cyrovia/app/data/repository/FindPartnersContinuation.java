/*
 * Resume frame for AppwriteMatchRepository.findPartners, holding the label and resumed value it
 * needs to continue after a suspension.
 */
package com.cyrovia.app.data.repository;

import kotlin.Result;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FindPartnersContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final AppwriteMatchRepository owner;

    public FindPartnersContinuation(AppwriteMatchRepository repo, ContinuationImpl continuation) {
        super(continuation);
        owner = repo;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        label |= 0x80000000;
        // All six arguments go in as null beside this frame; with the sign bit set, label 0 reads
        // 0x80000000.
        Object res = owner.findPartners(null, null, null, null, null, null, this);
        return res == CoroutineSingletons.COROUTINE_SUSPENDED ? res : new Result(res);
    }
}
