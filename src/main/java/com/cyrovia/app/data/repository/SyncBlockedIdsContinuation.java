package com.cyrovia.app.data.repository;

/**
 * Resumption frame for syncBlockedIds on the block repository.
 */
public final class SyncBlockedIdsContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public BlockRepository delegate;
    public int label;
    public Object result;

    public SyncBlockedIdsContinuation(BlockRepository blockRepository, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.owner = blockRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        Object syncBlockedIds = this.owner.syncBlockedIds(this);
        // Suspended marker returned unwrapped; a completed result is wrapped.
        return syncBlockedIds == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED ? syncBlockedIds : ResultBoxes.boxResult(syncBlockedIds);
    }

    public final BlockRepository owner;
}
