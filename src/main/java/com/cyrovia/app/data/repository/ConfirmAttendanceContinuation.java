/*
 * Carries the label and resumed result for CyroViaRemoteRepository.confirmAttendance, re-invoking
 * it with itself as the last argument.
 */
package com.cyrovia.app.data.repository;

public final class ConfirmAttendanceContinuation extends og.c_2 {
    public int label;
    public Object result;

    public ConfirmAttendanceContinuation(CyroViaRemoteRepository cyroViaRemoteRepository, og.c_2 continuation) {
        super(continuation);
        this.owner = cyroViaRemoteRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of label, keeping its other bits, before confirmAttendance receives
        // this object again.
        this.label |= Integer.MIN_VALUE;
        Object confirmAttendance = this.owner.confirmAttendance(null, null, this);
        return confirmAttendance == ng.a_2.COROUTINE_SUSPENDED ? confirmAttendance : new ig.m_2(confirmAttendance);
    }

    public final CyroViaRemoteRepository owner;
}
