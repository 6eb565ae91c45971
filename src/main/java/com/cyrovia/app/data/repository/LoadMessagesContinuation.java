package com.cyrovia.app.data.repository;

import kotlin.Result;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LoadMessagesContinuation extends ContinuationImpl {
    public final ChatRepository owner;
    public Object result;
    public int label;

    public LoadMessagesContinuation(ChatRepository chatRepository, ContinuationImpl continuation) {
        super(continuation);
        this.owner = chatRepository;
    }

    /**
     * Stores the result, sets the sign bit of label and re-enters loadMessages; the suspend marker
     * passes through, other values go into Result.
     */
    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        Object loadMessages = owner.loadMessages(null, this);
        return loadMessages == CoroutineSingletons.COROUTINE_SUSPENDED ? loadMessages : ResultBoxes.boxResult(loadMessages);
    }
}
