package com.cyrovia.app.data.repository;

/**
 * Re-enters ChatRepository.getChat when resumed, after saving the delivered value and marking
 * label, and returns its outcome.
 */
public final class CreateChatContinuation extends og.c_2 {
    public Object result;
    public int label;
    public final ChatRepository repository;
    public CreateChatContinuation(ChatRepository repository, og.c_2 continuation) {
        super(continuation);
        this.repository = repository;
    }
    @Override public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // sign bit marks this call as a resumption
        this.label |= Integer.MIN_VALUE;
        // Both null arguments are placeholders; any state has to come from this object.
        Object outcome = this.repository.getChat(null, null, this);
        if (outcome == ng.a_2.COROUTINE_SUSPENDED) {
            return outcome;
        }
        return new ig.m_2(outcome);
    }
}
