/*
 * Shares a webpage link to WeChat through the repository's IWXAPI and returns the outcome as a
 * value instead of throwing. invoke builds a fresh instance with create and runs invokeSuspend.
 * That method checks that WeChat is installed, builds a WXWebpageObject and WXMediaMessage from
 * shareData, and attaches thumbnail bytes and a transaction string. It then sends a
 * SendMessageToWX.Req for the chosen scene. Any throw inside the try becomes a failure outcome
 * that is logged and wrapped.
 */
package com.cyrovia.app.data.repository;

import android.util.Log;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

public final class WeChatShareContinuation extends og.i_2 implements vg.e_2 {
    public Object scope;
    public final WeChatShareRepository repository;
    public final WeChatScene scene;
    public final WeChatShareContent2 shareData;

    public WeChatShareContinuation(WeChatShareRepository weChatShareRepository, WeChatScene weChatScene, WeChatShareContent2 weChatShareContent2, mg.d_2 continuation) {
        super(2, continuation);
        this.repository = weChatShareRepository;
        this.scene = weChatScene;
        this.shareData = weChatShareContent2;
    }

    @Override
    public final mg.d_2 create(Object value, mg.d_2 continuation) {
        // The incoming value is kept in scope on the new instance; the other three fields are
        // copied from this one.
        WeChatShareContinuation weChatShareContinuation = new WeChatShareContinuation(this.repository, this.scene, this.shareData, continuation);
        weChatShareContinuation.scope = value;
        return weChatShareContinuation;
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        // A value that is not a gh.e0_2, or a completion that is not an mg.d_2, throws
        // ClassCastException here, outside the try in invokeSuspend.
        return ((WeChatShareContinuation) create((gh.e0_2) value, (mg.d_2) completion)).invokeSuspend(ig.d0_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ng.a_2 coroutineSingletons = ng.a_2.COROUTINE_SUSPENDED;
        xe.v_2.i0(result);
        gh.e0_2 coroutineScope = (gh.e0_2) this.scope;
        Object outcome;
        try {
            IWXAPI api = this.repository.getApi();
            // When WeChat is missing, this fixed-message exception is caught below and reported as
            // a failure rather than escaping.
            if (!api.isWXAppInstalled()) {
                throw new Exception("\u672a\u5b89\u88c5\u5fae\u4fe1");
            }
            WXWebpageObject webpageObject = new WXWebpageObject();
            webpageObject.webpageUrl = this.shareData.webpageUrl;
            WXMediaMessage message = new WXMediaMessage(webpageObject);
            message.title = eh.l_2.Y0(512, this.shareData.title);
            message.description = eh.l_2.Y0(1024, this.shareData.description);
            // toThumbData gets the thumb URL and a bf.p object carrying the repository and the
            // compressBitmapToBytes name and signature.
            message.thumbData = WeChatShareRepository.toThumbData(this.shareData.thumbUrl,
                    new bf.p(1, this.repository, WeChatShareRepository.class, "compressBitmapToBytes",
                    "compressBitmapToBytes(Landroid/graphics/Bitmap;)[B", 0, 5));
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = WeChatShareRepository.buildTransaction(this.repository, "webpage");
            req.message = message;
            req.scene = this.scene.value;
            Log.d("WeChatShareRepository", "Sharing to WeChat: scene=" + this.scene.name() + ", url=" + this.shareData.webpageUrl);
            // sendReq returning false is treated like a thrown error; returning true makes the
            // outcome Boolean.TRUE.
            if (!api.sendReq(req)) {
                throw new Exception("\u53d1\u8d77\u5fae\u4fe1\u5206\u4eab\u5931\u8d25");
            }
            outcome = Boolean.TRUE;
        } catch (Throwable th) {
            outcome = xe.v_2.z(th);
        }

        // Any failure is logged and handed back inside the result.
        Throwable failure = ig.m_2.a(outcome);
        if (failure != null) {
            Log.e("WeChatShareRepository", "WeChat share failed: " + failure.getMessage(), failure);
        }

        return new ig.m_2(outcome);
    }
}
