/*
 * Builds a WeChat mini program share from one WeChatShareContent and sends it through the
 * repository's IWXAPI. invokeSuspend checks that WeChat is installed and resolves the user name
 * and path. It then fills a WXMiniProgramObject and a WXMediaMessage, attaches thumbnail bytes and
 * sends a SendMessageToWX.Req. Each failed check throws, and every Throwable from that block is
 * caught and turned into obj through xe.v_2.z. On success obj is Boolean.TRUE; a failure is
 * logged, and either outcome is returned inside a new ig.m_2.
 */
package com.cyrovia.app.data.repository;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.cyrovia.app.R;
import com.cyrovia.app.data.appwrite.AppwriteConfig;

public final class WeChatMiniProgramShare extends og.i_2 implements vg.e_2 {
    public final WeChatShareContent $request;
    public Object scope;
    /**
     * This field and $request are set once at construction and passed on to each instance that
     * create builds.
     */
    public final WeChatShareRepository this$0;

    public WeChatMiniProgramShare(WeChatShareRepository weChatShareRepository, WeChatShareContent weChatShareContent, mg.d_2 continuation) {
        super(2, continuation);
        this.this$0 = weChatShareRepository;
        this.$request = weChatShareContent;
    }

    @Override
    public final mg.d_2 create(Object obj, mg.d_2 continuation) {
        // Each call builds a fresh instance with the same repository and request, and keeps obj as
        // its scope.
        WeChatMiniProgramShare weChatMiniProgramShare = new WeChatMiniProgramShare(this.this$0, this.$request, continuation);
        weChatMiniProgramShare.scope = obj;
        return weChatMiniProgramShare;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Casts its two arguments, builds a new instance through create and runs it at once with
        // ig.d0_2.a as input.
        return ((WeChatMiniProgramShare) create((gh.e0_2) obj, (mg.d_2) obj2)).invokeSuspend(ig.d0_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object coroutine_suspended = ng.a_2.COROUTINE_SUSPENDED;
        xe.v_2.i0(obj);
        gh.e0_2 coroutineScope = (gh.e0_2) this.scope;
        WeChatShareRepository weChatShareRepository = this.this$0;
        WeChatShareContent weChatShareContent = this.$request;
        try {
            IWXAPI wxApi = weChatShareRepository.getWxApi();
            // This check comes first, so nothing is built or sent when WeChat is absent, and the
            // thrown exception becomes the failure result.
            if (!wxApi.isWXAppInstalled()) {
                throw new Exception("未安装微信");
            }
            // The mini program's original ID is taken from the configuration.
            String userName = "";
            String path = weChatShareContent.path;
            if (eh.t_2.e0(userName)) {
                userName = AppwriteConfig.INSTANCE.getWECHAT_MINI_PROGRAM_USER_NAME();
            }
            // The user name is checked before the path, so when both checks fail only the user
            // name error is reported.
            if (eh.t_2.e0(userName)) {
                throw new Exception("微信小程序原始 ID 未配置");
            }
            if (eh.t_2.e0(path)) {
                throw new Exception("微信小程序页面路径为空");
            }
            WXMiniProgramObject wXMiniProgramObject = new WXMiniProgramObject();
            wXMiniProgramObject.webpageUrl = weChatShareContent.webpageUrl;
            wXMiniProgramObject.userName = userName;
            wXMiniProgramObject.path = path;
            wXMiniProgramObject.miniprogramType = AppwriteConfig.INSTANCE.getWECHAT_MINI_PROGRAM_TYPE();
            WXMediaMessage wXMediaMessage = new WXMediaMessage(wXMiniProgramObject);
            wXMediaMessage.title = eh.l_2.Y0(512, weChatShareContent.title);
            wXMediaMessage.description = eh.l_2.Y0(1024, weChatShareContent.description);
            Bitmap bitmap = weChatShareContent.thumbBitmap;
            byte[] bArr;
            if (bitmap != null) {
                // Unlike the bitmap decoded below, thumbBitmap gets no recycle call in this
                // method.
                bArr = WeChatShareRepository.compressMiniProgramThumbToBytes(bitmap);
            } else {
                String str = weChatShareContent.thumbUrl;
                // With no bitmap, the thumbnail comes from downloadThumbnail when thumbUrl is
                // non-null; a null thumbUrl leaves bArr null.
                bArr = str != null ? WeChatShareRepository.downloadThumbnail(str, new bf.p(1, weChatShareRepository, WeChatShareRepository.class, "compressMiniProgramThumbToBytes", "compressMiniProgramThumbToBytes(Landroid/graphics/Bitmap;)[B", 0, 4)) : null;
                // Falls back to the bundled invite image when no thumbnail could be obtained.
                if (bArr == null) {
                    Bitmap decodeResource = BitmapFactory.decodeResource(weChatShareRepository.context.getResources(), R.drawable.volty_invite);
                    if (decodeResource != null) {
                        try {
                            bArr = WeChatShareRepository.compressMiniProgramThumbToBytes(decodeResource);
                        } finally {
                            decodeResource.recycle();
                        }
                    }
                }
            }
            // bArr can still be null here, for example when decodeResource returns null.
            wXMediaMessage.thumbData = bArr;
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = weChatShareRepository.generateTransaction("mini_program");
            req.message = wXMediaMessage;
            req.scene = 0;
            Log.d("WeChatShareRepository", "Sharing Mini Program to WeChat friend: path=" + path);
            // A false return from sendReq becomes a thrown exception, so the caller gets a failure
            // result rather than TRUE.
            if (!wxApi.sendReq(req)) {
                throw new Exception("发起微信小程序分享失败");
            }
            obj = Boolean.TRUE;
        } catch (Throwable th) {
            obj = xe.v_2.z(th);
        }
        // A non-null Throwable from ig.m_2.a for obj is logged with its message and the Throwable
        // itself.
        Throwable exceptionOrNull = ig.m_2.a(obj);
        if (exceptionOrNull != null) {
            Log.e("WeChatShareRepository", "WeChat Mini Program share failed: " + exceptionOrNull.getMessage(), exceptionOrNull);
        }
        return new ig.m_2(obj);
    }
}
