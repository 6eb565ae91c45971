package com.cyrovia.app.data.repository;

/**
 * Resumes getCurrentCircleMember with four null arguments and this object. The callback field is
 * not touched here.
 */
public final class SkillLevel extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public kotlin.jvm.functions.Function1 callback;
    public Object result;
    public int label;
    public final CyroViaRemoteRepository repository;
    public SkillLevel(CyroViaRemoteRepository repository, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.repository = repository;
    }
    @Override public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // sign bit marks this call as a resumption
        this.label |= Integer.MIN_VALUE;
        Object outcome = this.repository.getCurrentCircleMember(null, null, null, null, this);
        // Only a finished outcome is wrapped; the suspension marker passes through.
        if (outcome == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED) {
            return outcome;
        }
        return ResultBoxes.boxResult(outcome);
    }
}
