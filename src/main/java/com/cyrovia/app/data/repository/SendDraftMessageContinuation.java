/*
 * Resumes ChatRepository.sendDraftMessage with four null arguments and this object as the
 * continuation, after recording the resumed value.
 */
package com.cyrovia.app.data.repository;

public final class SendDraftMessageContinuation extends og.c_2 {
    public Object result;
    public int label;
    public final ChatRepository repository;

    public SendDraftMessageContinuation(ChatRepository chatRepository, og.c_2 continuation) {
        super(continuation);
        this.repository = chatRepository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit is added and the low bits are kept: a label of 4 becomes Integer.MIN_VALUE
        // + 4.
        this.label |= Integer.MIN_VALUE;
        Object sendDraftMessage = this.repository.sendDraftMessage(null, null, null, null, this);
        return sendDraftMessage == ng.a_2.COROUTINE_SUSPENDED ? sendDraftMessage : new ig.m_2(sendDraftMessage);
    }
}
