/*
 * Holds the resumed result and resume point for CreateMatchViewModel.locate, which takes only a
 * continuation, so resuming simply calls locate on owner with this object.
 */
package app.feature.match;

import com.cyrovia.app.feature.match.CreateMatchViewModel;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Continuation state for [CreateMatchViewModel#locate].
 */
public final class CreateMatchLocateContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final CreateMatchViewModel owner;

    public CreateMatchLocateContinuation(CreateMatchViewModel owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Marks the resume by setting the sign bit of label.
        this.label |= Integer.MIN_VALUE;
        return this.owner.locate(this);
    }
}
