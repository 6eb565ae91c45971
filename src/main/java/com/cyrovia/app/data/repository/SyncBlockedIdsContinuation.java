/*
 * Saves the label and resumed result for BlockRepository.syncBlockedIds, which takes this object
 * as its only argument.
 */
package com.cyrovia.app.data.repository;

public final class SyncBlockedIdsContinuation extends og.c_2 {
    public BlockRepository delegate;
    public int label;
    public Object result;

    public SyncBlockedIdsContinuation(BlockRepository blockRepository, og.c_2 continuation) {
        super(continuation);
        this.owner = blockRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        Object syncBlockedIds = this.owner.syncBlockedIds(this);
        // Wraps a non-suspended value from syncBlockedIds in a new ig.m_2 and returns
        // COROUTINE_SUSPENDED unchanged.
        return syncBlockedIds == ng.a_2.COROUTINE_SUSPENDED ? syncBlockedIds : new ig.m_2(syncBlockedIds);
    }

    public final BlockRepository owner;
}
