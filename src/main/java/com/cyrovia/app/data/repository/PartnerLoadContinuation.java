/*
 * Re-enters PartnerRepository.load with only this object, after storing the resumed value; four
 * extra public fields sit beside result and label.
 */
package com.cyrovia.app.data.repository;

public final class PartnerLoadContinuation extends og.c_2 {
    /**
     * savedRepository, savedMutex, savedParser and savedInt are never written or read in this
     * class and start as null or 0.
     */
    public PartnerRepository savedRepository;
    public qh.a_2 savedMutex;
    public PartnerSettingsParser savedParser;
    public int savedInt;
    public Object result;
    public int label;
    public final PartnerRepository repository;

    public PartnerLoadContinuation(PartnerRepository partnerRepository, og.c_2 continuation) {
        super(continuation);
        this.repository = partnerRepository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        Object load = this.repository.load(this);
        return load == ng.a_2.COROUTINE_SUSPENDED ? load : new ig.m_2(load);
    }
}
