/*
 * Keeps the paused state of CountResponse.decode, which is the loader, request, image state, load
 * stage and bitmap plus the resumed result and resume point, and re-enters decode with itself when
 * resumed.
 */
package app.di;

import android.graphics.Bitmap;

import app.image.ImageRequest;
import app.image.ImageState;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Continuation state for [CountResponse#decode].
 */
public final class ComponentContinuation extends ContinuationImpl {
    public CountResponse loader;
    public ImageRequest request;
    public ImageState state;
    public LoadStage stage;
    public Bitmap bitmap;
    public Object result;
    public int label;
    public final CountResponse owner;

    public ComponentContinuation(CountResponse owner, ContinuationImpl continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        // decode is static, so the owner is passed in explicitly.
        return CountResponse.decode(this.owner, null, 0, this);
    }
}
