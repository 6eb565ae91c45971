package com.cyrovia.app.data.repository;

public final class GetCoachStudentsContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;
    public int label;
    public final RemoteRepository repository;

    public GetCoachStudentsContinuation(RemoteRepository remoteRepository, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.repository = remoteRepository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the sign bit and keeps the low 31 bits. For example, label 1 becomes 0x80000001.
        this.label |= Integer.MIN_VALUE;
        Object coachStudents = this.repository.getCoachStudents(null, null, null, this);
        return coachStudents == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED ? coachStudents : ResultBoxes.boxResult(coachStudents);
    }
}
