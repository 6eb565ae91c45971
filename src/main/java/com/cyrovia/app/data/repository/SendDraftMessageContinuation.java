package com.cyrovia.app.data.repository;

public final class SendDraftMessageContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;
    public int label;
    public final ChatRepository repository;

    public SendDraftMessageContinuation(ChatRepository chatRepository, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.repository = chatRepository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        // The suspended marker goes up unchanged, by identity. Every other reply is wrapped in
        // kotlin.Result.
        Object sendDraftMessage = this.repository.sendDraftMessage(null, null, null, null, this);
        return sendDraftMessage == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED ? sendDraftMessage : ResultBoxes.boxResult(sendDraftMessage);
    }
}
