/*
 * Resumption holder for ClassActionRepository.myLedger, which invokeSuspend calls with null, null
 * and itself after storing the incoming value.
 */
package com.cyrovia.app.data.repository;

import ig.m_2;
import ng.a_2;
import og.c_2;

public final class LedgerContinuation extends c_2 {
    public final ClassActionRepository owner;
    public Object result;
    public int label;

    public LedgerContinuation(ClassActionRepository classActionRepository, c_2 continuation) {
        super(continuation);
        this.owner = classActionRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        Object myLedger = owner.myLedger(null, null, this);
        // Anything other than the COROUTINE_SUSPENDED marker is placed in a new m_2.
        return myLedger == a_2.COROUTINE_SUSPENDED ? myLedger : new m_2(myLedger);
    }
}
