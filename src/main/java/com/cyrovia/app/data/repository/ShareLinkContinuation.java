package com.cyrovia.app.data.repository;

/**
 * Resumption frame for shareLink on the WeChat share repository.
 */
public final class ShareLinkContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public int label;
    public Object result;

    public ShareLinkContinuation(WeChatShareRepository weChatShareRepository, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.owner = weChatShareRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        Object shareLink = this.owner.shareLink(null, this);
        // Only a finished value is wrapped; suspension passes through.
        return shareLink == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED ? shareLink : ResultBoxes.boxResult(shareLink);
    }

    public final WeChatShareRepository owner;
}
