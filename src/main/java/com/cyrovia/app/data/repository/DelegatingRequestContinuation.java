/*
 * Keeps the label and resumed result for BlockRepository.fetchBlockList, calling that static
 * method with the stored owner when resumed.
 */
package com.cyrovia.app.data.repository;

public final class DelegatingRequestContinuation extends og.c_2 {
    public BlockRepository delegate;
    public int label;
    public Object result;

    public DelegatingRequestContinuation(BlockRepository blockRepository, og.c_2 continuation) {
        super(continuation);
        this.owner = blockRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // The value is returned as is, without an ig.m_2 wrapper.
        return BlockRepository.fetchBlockList(this.owner, this);
    }

    public final BlockRepository owner;
}
