package com.cyrovia.app.data.repository;

/**
 * Resumption frame for loadAllFeedback on the feedback repository.
 */
public final class LoadAllFeedbackContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public int label;
    public Object result;

    public LoadAllFeedbackContinuation(FeedbackRepository feedbackRepository, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.owner = feedbackRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        Object loadAllFeedback = this.owner.loadAllFeedback(this);
        // Suspended marker returned unwrapped; a completed result is wrapped.
        return loadAllFeedback == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED ? loadAllFeedback : ResultBoxes.boxResult(loadAllFeedback);
    }

    public final FeedbackRepository owner;
}
