package com.cyrovia.app.data.repository;

public final class PartnerSaveContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    /**
     * This class never reads or writes these public fields. The objects start null and savedInt
     * starts at 0.
     */
    public PartnerRepository savedRepository;
    public Object savedArgument;
    public Object savedValue;
    public int savedInt;
    public Object result;
    public int label;
    public final PartnerRepository repository;

    public PartnerSaveContinuation(PartnerRepository partnerRepository, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.repository = partnerRepository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        Object save = this.repository.save(null, this);
        return save == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED ? save : ResultBoxes.boxResult(save);
    }
}
