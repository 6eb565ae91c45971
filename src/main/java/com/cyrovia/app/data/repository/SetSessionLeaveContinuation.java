/*
 * Holds the label and resumed result for CyroViaRemoteRepository.setSessionLeave, calling it again
 * with null, null, false and itself.
 */
package com.cyrovia.app.data.repository;

public final class SetSessionLeaveContinuation extends og.c_2 {
    public int label;
    public Object result;

    public SetSessionLeaveContinuation(CyroViaRemoteRepository cyroViaRemoteRepository, og.c_2 continuation) {
        super(continuation);
        this.owner = cyroViaRemoteRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        Object leaveSession = this.owner.setSessionLeave(null, null, false, this);
        // COROUTINE_SUSPENDED passes through; any other result of setSessionLeave is wrapped in a
        // new ig.m_2.
        return leaveSession == ng.a_2.COROUTINE_SUSPENDED ? leaveSession : new ig.m_2(leaveSession);
    }

    public final CyroViaRemoteRepository owner;
}
