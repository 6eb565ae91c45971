/*
 * Re-enters RemoteRepository.getCoachStudents with three null arguments, after storing the result
 * it was resumed with and marking label.
 */
package com.cyrovia.app.data.repository;

public final class GetCoachStudentsContinuation extends og.c_2 {
    public Object result;
    public int label;
    public final RemoteRepository repository;

    public GetCoachStudentsContinuation(RemoteRepository remoteRepository, og.c_2 continuation) {
        super(continuation);
        this.repository = remoteRepository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        Object coachStudents = this.repository.getCoachStudents(null, null, null, this);
        // The suspension marker is returned untouched; every other reply is boxed in a new ig.m_2.
        return coachStudents == ng.a_2.COROUTINE_SUSPENDED ? coachStudents : new ig.m_2(coachStudents);
    }
}
