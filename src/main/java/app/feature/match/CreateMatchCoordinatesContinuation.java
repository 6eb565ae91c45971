/*
 * Holds just the resumed result and resume point for VenueSearch.findVenueName. Resuming calls
 * that method on owner with 0.0 coordinates and this object as its continuation.
 */
package app.feature.match;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Continuation state for [VenueSearch#findVenueName].
 */
public final class CreateMatchCoordinatesContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final VenueSearch owner;

    public CreateMatchCoordinatesContinuation(VenueSearch owner, ContinuationImpl continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.owner.findVenueName(0.0d, 0.0d, this);
    }
}
