/*
 * Suspension frame for MatchHelpers.loadBitmap, holding one int local, the resume point and the
 * resumed value.
 */
package app.feature.coroutines;

import app.chat.ui.MatchHelpers;
import coroutine.context.ResumeCallback;
import coroutine.impl.SuspendFrame;

public final class RenderStepContinuation extends SuspendFrame {
    public int I$0;
    public int label;
    public Object result;

    public RenderStepContinuation(ResumeCallback continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Marks the frame as resuming by setting the sign bit, then re-enters loadBitmap.
        // loadBitmap takes its state from this frame rather than from the null and zero arguments.
        this.label |= Integer.MIN_VALUE;
        return MatchHelpers.loadBitmap(null, null, 0, this);
    }
}
