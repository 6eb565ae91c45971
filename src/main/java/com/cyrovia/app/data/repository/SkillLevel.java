package com.cyrovia.app.data.repository;

/**
 * Re-enters CyroViaRemoteRepository.getCurrentCircleMember on resume, passing four null
 * placeholders and this object, and returns its outcome.
 */
public final class SkillLevel extends og.c_2 {
    /**
     * Not assigned in this class; it stays null unless set from outside.
     */
    public vg.c_2 callback;
    public Object result;
    public int label;
    public final CyroViaRemoteRepository repository;
    public SkillLevel(CyroViaRemoteRepository repository, og.c_2 continuation) {
        super(continuation);
        this.repository = repository;
    }
    @Override public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // sign bit marks this call as a resumption
        this.label |= Integer.MIN_VALUE;
        Object outcome = this.repository.getCurrentCircleMember(null, null, null, null, this);
        // The suspended marker is returned bare; a completed outcome is wrapped in ig.m_2.
        if (outcome == ng.a_2.COROUTINE_SUSPENDED) {
            return outcome;
        }
        return new ig.m_2(outcome);
    }
}
