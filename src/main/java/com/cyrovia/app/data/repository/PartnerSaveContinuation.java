/*
 * Resumes PartnerRepository.save with a null argument and this object, recording the resumed value
 * first.
 */
package com.cyrovia.app.data.repository;

public final class PartnerSaveContinuation extends og.c_2 {
    /**
     * The four saved fields are only declared here: nothing in this class assigns them, so they
     * keep null or 0 unless other code sets them.
     */
    public PartnerRepository savedRepository;
    public Object savedArgument;
    public Object savedValue;
    public int savedInt;
    public Object result;
    public int label;
    public final PartnerRepository repository;

    public PartnerSaveContinuation(PartnerRepository partnerRepository, og.c_2 continuation) {
        super(continuation);
        this.repository = partnerRepository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        Object save = this.repository.save(null, this);
        return save == ng.a_2.COROUTINE_SUSPENDED ? save : new ig.m_2(save);
    }
}
