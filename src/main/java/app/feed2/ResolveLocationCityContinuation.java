/*
 * Resumes the two-argument FeedViewModel.resolveCityCode overload, not the continuation-only one
 * used by ResolveCityCodeContinuation. invokeSuspend saves the resumed value in result, marks
 * afOffset, then passes null plus this object. The selection field is a LocationSelection slot
 * beside result.
 */
package app.feed2;

import com.cyrovia.app.data.model.LocationSelection;
import com.cyrovia.app.feature.feed.FeedViewModel;

import coroutines.Continuation;
import coroutinesjvm.ContinuationImpl;

public final class ResolveLocationCityContinuation extends ContinuationImpl {
    public int afOffset;
    public LocationSelection selection;
    public Object result;
    public final FeedViewModel viewModel;

    public ResolveLocationCityContinuation(FeedViewModel feedViewModel, Continuation continuation) {
        super(continuation);
        this.viewModel = feedViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // flags the call as resumed from this continuation
        this.afOffset |= Integer.MIN_VALUE;
        return this.viewModel.resolveCityCode(null, this);
    }
}
