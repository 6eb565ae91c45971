/*
 * Resume frame for FeedRepository.loadFeed, holding the label and resumed value across
 * suspensions.
 */
package com.cyrovia.app.data.repository;

import kotlin.Result;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LoadFeedContinuation3 extends ContinuationImpl {
    public int label;
    public Object result;
    public final FeedRepository owner;

    public LoadFeedContinuation3(FeedRepository repo, ContinuationImpl continuation) {
        super(continuation);
        owner = repo;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit marks the re-entry, for example 0 becomes 0x80000000. loadFeed's finished
        // value is then boxed in kotlin.Result unless it is the suspension marker.
        label |= 0x80000000;
        Object res = owner.loadFeed(null, this);
        return res == CoroutineSingletons.COROUTINE_SUSPENDED ? res : new Result(res);
    }
}
