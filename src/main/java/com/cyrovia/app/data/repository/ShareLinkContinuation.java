/*
 * Stores the label and resumed result for WeChatShareRepository.shareLink and re-invokes it with
 * null and itself.
 */
package com.cyrovia.app.data.repository;

public final class ShareLinkContinuation extends og.c_2 {
    public int label;
    public Object result;

    public ShareLinkContinuation(WeChatShareRepository weChatShareRepository, og.c_2 continuation) {
        super(continuation);
        this.owner = weChatShareRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Marks label by setting its sign bit, keeping the other bits, before shareLink receives
        // this object.
        this.label |= Integer.MIN_VALUE;
        Object shareLink = this.owner.shareLink(null, this);
        return shareLink == ng.a_2.COROUTINE_SUSPENDED ? shareLink : new ig.m_2(shareLink);
    }

    public final WeChatShareRepository owner;
}
