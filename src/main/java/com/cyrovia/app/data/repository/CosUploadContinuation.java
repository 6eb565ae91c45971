/*
 * Uploads a byte array with one blocking HTTP PUT to the URL held by an UploadUrlItem, copying its
 * optional headers onto the request. invoke builds a fresh instance through create and runs
 * invokeSuspend on it. The body wraps the bytes together with onProgress and sends the call
 * through the repository's client. Any status outside 2xx becomes an IllegalStateException.
 */
package com.cyrovia.app.data.repository;

import com.cyrovia.app.data.model.UploadUrlItem;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class CosUploadContinuation extends og.i_2 implements vg.e_2 {
    public final UploadUrlItem uploadItem;
    public final UploadRepository repository;
    public final MediaType mediaType;
    public final byte[] bytes;
    public final vg.e_2 onProgress;

    public CosUploadContinuation(UploadUrlItem uploadUrlItem, UploadRepository uploadRepository, MediaType mediaType, byte[] bytes, vg.e_2 onProgress, mg.d_2 continuation) {
        super(2, continuation);
        this.uploadItem = uploadUrlItem;
        this.repository = uploadRepository;
        this.mediaType = mediaType;
        this.bytes = bytes;
        this.onProgress = onProgress;
    }

    @Override
    public final mg.d_2 create(Object value, mg.d_2 continuation) {
        // Copies the five captured fields into a new instance; value is not used, so only the
        // continuation differs.
        return new CosUploadContinuation(this.uploadItem, this.repository, this.mediaType, this.bytes, this.onProgress, continuation);
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        // A value that is not a gh.e0_2, or a completion that is not an mg.d_2, fails here with
        // ClassCastException before any request is built.
        return ((CosUploadContinuation) create((gh.e0_2) value, (mg.d_2) completion)).invokeSuspend(ig.d0_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            ng.a_2 coroutineSingletons = ng.a_2.COROUTINE_SUSPENDED;
            xe.v_2.i0(result);
            ProgressRequestBody progressRequestBody = new ProgressRequestBody(this.mediaType, this.bytes, this.onProgress);
            Request.Builder putBuilder = new Request.Builder().url(this.uploadItem.getUploadUrl()).put(progressRequestBody);
            Map<String, String> uploadHeaders = this.uploadItem.getUploadHeaders();
            // A null header map sends the PUT with only what the builder sets; header() replaces
            // any earlier value under the same name.
            if (uploadHeaders != null) {
                for (Map.Entry<String, String> entry : uploadHeaders.entrySet()) {
                    putBuilder.header(entry.getKey(), entry.getValue());
                }
            }
            // execute() blocks the calling thread until the response arrives and throws
            // IOException on network failure; that checked exception reaches the outer catch.
            Response execute = ((OkHttpClient) this.repository.httpClient.getValue()).newCall(putBuilder.build()).execute();
            try {
                if (!execute.isSuccessful()) {
                    // isSuccessful covers codes 200 to 299, so a 403 reply throws "COS upload
                    // failed: HTTP 403".
                    throw new IllegalStateException(("COS upload failed: HTTP " + execute.code()).toString());
                }
            } catch (Throwable th) {
                try {
                    throw th;
                } finally {
                    r0.i_2.o(execute, th);
                }
            }
            execute.close();

            return ig.d0_2.a;
        } catch (Throwable thrown) {
            // sneakyThrow rethrows the original Throwable unchanged; its RuntimeException return
            // type only lets this line compile as a throw.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
