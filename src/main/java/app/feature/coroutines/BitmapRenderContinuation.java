/*
 * Suspension frame for MatchHelpers.createMarkerDescriptor. Its typed fields keep that routine's
 * strings, colors, paints, bitmap, canvas, ints and floats alive across a suspension point. label
 * records where to resume, and result carries the value delivered on resumption.
 */
package app.feature.coroutines;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import app.chat.ui.MatchHelpers;
import coroutine.context.ResumeCallback;
import coroutine.impl.SuspendFrame;

public final class BitmapRenderContinuation extends SuspendFrame {
    public String L$0;
    public MarkerColors L$1;
    public Paint L$2;
    public String L$3;
    public Bitmap L$4;
    public Canvas L$5;
    public Paint L$6;
    public int I$0;
    public int I$1;
    public int I$2;
    public int I$3;
    public int I$4;
    public float F$0;
    public float F$1;
    public float F$2;
    public Object result;
    public int label;

    public BitmapRenderContinuation(ResumeCallback continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the sign bit of label flags this frame as resuming. Re-entry then passes null
        // arguments because the routine reads its state back from this frame.
        this.label |= Integer.MIN_VALUE;
        return MatchHelpers.createMarkerDescriptor(null, null, null, null, null, this);
    }
}
