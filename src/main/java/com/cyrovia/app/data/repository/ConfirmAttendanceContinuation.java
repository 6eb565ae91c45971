package com.cyrovia.app.data.repository;

/**
 * Resumption frame for confirmAttendance; records the resumed value, then re-enters the owner with
 * itself.
 */
public final class ConfirmAttendanceContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public int label;
    public Object result;

    public ConfirmAttendanceContinuation(CyroViaRemoteRepository cyroViaRemoteRepository, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.owner = cyroViaRemoteRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // OR sets the sign bit without clearing the lower label bits.
        this.label |= Integer.MIN_VALUE;
        Object confirmAttendance = this.owner.confirmAttendance(null, null, this);
        return confirmAttendance == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED ? confirmAttendance : ResultBoxes.boxResult(confirmAttendance);
    }

    public final CyroViaRemoteRepository owner;
}
