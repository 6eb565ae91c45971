/*
 * Keeps the paused state of VenueSearch.searchVenues, which is a VenueSearch and a FilterOption
 * plus the resumed result and resume point. Resuming calls searchVenues on source with null
 * arguments and this object.
 */
package app.feature.match;

import app.search.FilterOption;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Continuation state for [VenueSearch#searchVenues].
 */
public final class CreateMatchResolveContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    /**
     * Fixed at construction, unlike owner, which this class leaves null.
     */
    public final VenueSearch source;
    public VenueSearch owner;
    public FilterOption selector;

    public CreateMatchResolveContinuation(VenueSearch source, Continuation continuation) {
        super(continuation);
        this.source = source;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.source.searchVenues(null, null, null, this);
    }
}
