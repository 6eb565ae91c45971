/*
 * Keeps a ChatRepository so that invokeSuspend can store the incoming value and call loadMessages
 * with null and this object.
 */
package com.cyrovia.app.data.repository;

import ig.m_2;
import ng.a_2;
import og.c_2;

public final class LoadMessagesContinuation extends c_2 {
    public final ChatRepository owner;
    public Object result;
    public int label;

    public LoadMessagesContinuation(ChatRepository chatRepository, c_2 continuation) {
        super(continuation);
        this.owner = chatRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        Object loadMessages = owner.loadMessages(null, this);
        // The suspension marker passes straight through; any loaded value is wrapped in a new m_2.
        return loadMessages == a_2.COROUTINE_SUSPENDED ? loadMessages : new m_2(loadMessages);
    }
}
