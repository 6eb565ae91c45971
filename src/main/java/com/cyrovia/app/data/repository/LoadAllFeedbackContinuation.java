/*
 * Keeps the label and resumed result for FeedbackRepository.loadAllFeedback, whose only argument
 * is this object.
 */
package com.cyrovia.app.data.repository;

public final class LoadAllFeedbackContinuation extends og.c_2 {
    public int label;
    public Object result;

    public LoadAllFeedbackContinuation(FeedbackRepository feedbackRepository, og.c_2 continuation) {
        super(continuation);
        this.owner = feedbackRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        Object loadAllFeedback = this.owner.loadAllFeedback(this);
        // Returns COROUTINE_SUSPENDED unchanged and wraps every other value from loadAllFeedback
        // in a new ig.m_2.
        return loadAllFeedback == ng.a_2.COROUTINE_SUSPENDED ? loadAllFeedback : new ig.m_2(loadAllFeedback);
    }

    public final FeedbackRepository owner;
}
