package com.cyrovia.app.data.repository;

/**
 * Re-enters ChatRepository.latestForActive on each resume, after saving the value and flagging
 * label, with three null placeholders and this object.
 */
public final class UpdateMemberStatusContinuation extends og.c_2 {
    public Object result;
    public int label;
    public final ChatRepository repository;
    public UpdateMemberStatusContinuation(ChatRepository repository, og.c_2 continuation) {
        super(continuation);
        this.repository = repository;
    }
    @Override public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // sign bit marks this call as a resumption
        this.label |= Integer.MIN_VALUE;
        Object outcome = this.repository.latestForActive(null, null, null, this);
        // Only a suspended outcome skips wrapping; any finished result is placed in ig.m_2.
        if (outcome == ng.a_2.COROUTINE_SUSPENDED) {
            return outcome;
        }
        return new ig.m_2(outcome);
    }
}
