/*
 * Holds the paused state of MyCirclesCache.getCachedCircles, with the resumed result, the resume
 * point and the saved owner and user id, and re-enters that method with itself when resumed.
 */
package app.dalvotra;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Continuation state for [MyCirclesCache#getCachedCircles].
 */
public final class DalvoTraContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final MyCirclesCache source;
    public MyCirclesCache owner;
    public String userId;

    public DalvoTraContinuation(MyCirclesCache source, ContinuationImpl continuation) {
        super(continuation);
        this.source = source;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the sign bit while the lower bits keep the resume point.
        this.label |= Integer.MIN_VALUE;
        return this.source.getCachedCircles(null, this);
    }
}
