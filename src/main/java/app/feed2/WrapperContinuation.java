/*
 * Resumes ScreenHelpers.loadContentOnIo. invokeSuspend saves the resumed value in result, marks
 * afOffset, then calls loadContentOnIo with two null arguments and this object, and returns that
 * call's value unchanged.
 */
package app.feed2;

import coroutines.Continuation;
import coroutinesjvm.ContinuationImpl;
import app.ui.screens3.ScreenHelpers;

public final class WrapperContinuation extends ContinuationImpl {
    public int afOffset;
    public Object result;

    public WrapperContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // flags the call as resumed from this continuation
        this.afOffset |= Integer.MIN_VALUE;
        return ScreenHelpers.loadContentOnIo(null, null, this);
    }
}
