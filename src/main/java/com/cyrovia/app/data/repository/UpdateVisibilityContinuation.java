package com.cyrovia.app.data.repository;

public final class UpdateVisibilityContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;
    public int label;
    public final PartnerRepository repository;

    public UpdateVisibilityContinuation(PartnerRepository partnerRepository, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.repository = partnerRepository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        // Here this object is passed second, before the false flag, not as the last argument.
        Object updateVisibility = this.repository.updateVisibility(null, this, false);
        return updateVisibility == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED ? updateVisibility : ResultBoxes.boxResult(updateVisibility);
    }
}
