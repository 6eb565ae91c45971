/*
 * Re-enters PartnerRepository.updateVisibility on resumption, storing the resumed value and
 * flagging label before the call.
 */
package com.cyrovia.app.data.repository;

public final class UpdateVisibilityContinuation extends og.c_2 {
    public Object result;
    public int label;
    public final PartnerRepository repository;

    public UpdateVisibilityContinuation(PartnerRepository partnerRepository, og.c_2 continuation) {
        super(continuation);
        this.repository = partnerRepository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        // Here this object sits in the middle position, between the null first argument and a
        // trailing false; a finished reply is boxed in ig.m_2.
        Object updateVisibility = this.repository.updateVisibility(null, this, false);
        return updateVisibility == ng.a_2.COROUTINE_SUSPENDED ? updateVisibility : new ig.m_2(updateVisibility);
    }
}
