/*
 * Carries a PlayIntentRepository so that invokeSuspend can record its argument and call getIntent
 * again with null and this object.
 */
package com.cyrovia.app.data.repository;

import ig.m_2;
import ng.a_2;
import og.c_2;

public final class GetIntentContinuation extends c_2 {
    public final PlayIntentRepository owner;
    public Object result;
    public int label;

    public GetIntentContinuation(PlayIntentRepository playIntentRepository, c_2 continuation) {
        super(continuation);
        this.owner = playIntentRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        Object intent = owner.getIntent(null, this);
        // Returns COROUTINE_SUSPENDED unchanged and wraps any other value in a new m_2.
        return intent == a_2.COROUTINE_SUSPENDED ? intent : new m_2(intent);
    }
}
