/*
 * Shares an image file to WeChat and reports the outcome as a boxed result. It requires WeChat to
 * be installed and sends either a content URI or the raw bytes, depending on the reported API
 * level. It adds a downsampled JPEG thumbnail and sends to target's scene. Boolean.TRUE means the
 * request was sent; any thrown error becomes a logged failure.
 */
package com.cyrovia.app.data.repository;

import android.graphics.Bitmap;

import java.io.File;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class WeChatShareImageContinuation extends SuspendLambda implements Function2 {
    public Object L$0;
    public final WeChatShareRepository owner;
    public final File file;
    public final WeChatShareTarget target;

    public WeChatShareImageContinuation(WeChatShareRepository repo,
                                        File file,
                                        WeChatShareTarget target,
                                        Continuation completion) {
        super(2, completion);
        this.owner = repo;
        this.file = file;
        this.target = target;
    }

    @Override
    public Continuation<Unit> create(Object value, Continuation<?> completion) {
        // Each start gets a fresh instance that keeps owner, file and target but takes the new
        // completion.
        WeChatShareImageContinuation next = new WeChatShareImageContinuation(owner, file, target, completion);
        next.L$0 = value;
        return next;
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        // Creates a new frame for the scope and runs its body at once, with Unit as the incoming
        // result.
        return ((WeChatShareImageContinuation) create((CoroutineScope) p1, (Continuation<?>) p2))
                .invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public Object invokeSuspend(Object result) {
        // Rethrows if the incoming result is a failure; the Unit passed by invoke goes through.
        ResultKt.throwOnFailure(result);
        Object sent;
        try {
            com.tencent.mm.opensdk.openapi.IWXAPI api = owner.getWxApi();
            android.content.Context ctx = owner.context;
            // Like every error in this block, a missing app is caught below and returned as a
            // failure.
            if (!api.isWXAppInstalled()) {
                throw new Exception("未安装微信");
            }
            int supportedApi = api.getWXAppSupportAPI();
            com.tencent.mm.opensdk.modelmsg.WXImageObject imageObject;
            // At or above this API threshold WeChat gets a content URI; below it, the whole file
            // is embedded as bytes in imageData.
            if (supportedApi >= 654314752) {
                android.net.Uri uri = androidx.core.content.FileProvider.getUriForFile(
                        ctx,
                        ctx.getPackageName() + ".fileprovider",
                        file);
                // Mode 1 is Intent.FLAG_GRANT_READ_URI_PERMISSION, which lets the com.tencent.mm
                // package read the file through the URI.
                ctx.grantUriPermission("com.tencent.mm", uri, 1);
                imageObject = new com.tencent.mm.opensdk.modelmsg.WXImageObject();
                imageObject.imagePath = uri.toString();
            } else {
                imageObject = new com.tencent.mm.opensdk.modelmsg.WXImageObject();
                imageObject.imageData = FilesKt.readBytes(file);
            }
            com.tencent.mm.opensdk.modelmsg.WXMediaMessage mediaMessage =
                    new com.tencent.mm.opensdk.modelmsg.WXMediaMessage(imageObject);
            android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // A bounds-only decode fills outWidth and outHeight without allocating pixels. For an
            // unreadable file they stay -1, the loop never runs and the full decode returns null.
            android.graphics.BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            int sampleSize = 1;
            // Doubles the sample size while both halved sides stay at least 150. For example,
            // 1200x900 goes 1, 2, 4 and stops because 900/8 is 112, giving a 300x225 decode.
            while (options.outWidth / (sampleSize * 2) >= 150 && options.outHeight / (sampleSize * 2) >= 150) {
                sampleSize *= 2;
            }
            android.graphics.BitmapFactory.Options sampleOptions = new android.graphics.BitmapFactory.Options();
            sampleOptions.inSampleSize = sampleSize;
            Bitmap bitmap = android.graphics.BitmapFactory.decodeFile(
                    file.getAbsolutePath(),
                    sampleOptions);
            byte[] thumb = null;
            if (bitmap != null) {
                try {
                    thumb = owner.compressJpeg(bitmap, 32768, 150);
                } finally {
                    // Recycles the sampled bitmap even if compressJpeg throws, since only the
                    // compressed bytes are kept.
                    bitmap.recycle();
                }
            }
            mediaMessage.thumbData = thumb;
            com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req req = new com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req();
            req.transaction = owner.generateTransaction("img");
            req.message = mediaMessage;
            req.scene = target.scene;
            if (!api.sendReq(req)) {
                throw new Exception("发起微信分享失败");
            }
            sent = Boolean.TRUE;
        } catch (Throwable t) {
            // Any Throwable, including an Error, is stored as a failure value instead of escaping
            // the coroutine.
            sent = ResultKt.createFailure(t);
        }
        Throwable failure = ResultBoxes.resultException(sent);
        // Failures are logged with their stack trace; the boxed outcome is returned either way.
        if (failure != null) {
            android.util.Log.e("WeChatShareRepository", "WeChat image share failed: " + failure.getMessage(), failure);
        }
        return ResultBoxes.boxResult(sent);
    }
}
