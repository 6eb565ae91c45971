/*
 * Resume frame for the static FollowRepository.refreshFollowFlags, which is re-entered with owner
 * as the repository and this frame as the continuation. Its result, whether suspended or not, is
 * returned without boxing.
 */
package com.cyrovia.app.data.repository;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import app.follow2.FollowListType;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CollectContinuation extends ContinuationImpl {
    /**
     * L$0 to L$6 are typed slots where refreshFollowFlags can keep its locals across a suspension.
     */
    public FollowRepository L$0;
    public List L$1;
    public FollowListType L$2;
    public String L$3;
    public String L$4;
    public Collection L$5;
    public Set L$6;
    public int label;
    public Object result;
    public final FollowRepository owner;

    public CollectContinuation(FollowRepository repo, ContinuationImpl continuation) {
        super(continuation);
        owner = repo;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        label |= 0x80000000;
        return FollowRepository.refreshFollowFlags(owner, null, null, null, this);
    }
}
