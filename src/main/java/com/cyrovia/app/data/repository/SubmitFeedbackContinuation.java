/*
 * Calls FeedbackRepository.submitFeedback again on resumption, passing five nulls and this object,
 * with the resumed value saved in result.
 */
package com.cyrovia.app.data.repository;

public final class SubmitFeedbackContinuation extends og.c_2 {
    public Object result;
    public int label;
    public final FeedbackRepository repository;

    public SubmitFeedbackContinuation(FeedbackRepository feedbackRepository, og.c_2 continuation) {
        super(continuation);
        this.repository = feedbackRepository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        Object submitFeedback = this.repository.submitFeedback(null, null, null, null, null, this);
        // Only a reply that is not COROUTINE_SUSPENDED gets boxed into ig.m_2.
        return submitFeedback == ng.a_2.COROUTINE_SUSPENDED ? submitFeedback : new ig.m_2(submitFeedback);
    }
}
