/*
 * Keeps the paused state of CreateMatchViewModel.resolveLocationAndCityCode: the resumed result,
 * the resume point and one Object-typed scratch field. Resuming calls that method on owner with
 * 0.0 coordinates and this object.
 */
package app.feature.match;

import com.cyrovia.app.feature.match.CreateMatchViewModel;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Continuation state for [CreateMatchViewModel#resolveLocationAndCityCode].
 */
public final class CreateMatchLocationContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final CreateMatchViewModel owner;
    /**
     * It is typed Object, so code that reads it must cast.
     */
    public Object scratch;

    public CreateMatchLocationContinuation(CreateMatchViewModel owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.owner.resolveLocationAndCityCode(0.0d, 0.0d, this);
    }
}
