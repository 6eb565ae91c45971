/*
 * Resumes the FeedViewModel.resolveCityCode overload that takes only a continuation. invokeSuspend
 * saves the resumed value in result, marks afOffset, then calls resolveCityCode with just this
 * object and returns that call's value as is.
 */
package app.feed2;

import com.cyrovia.app.feature.feed.FeedViewModel;

import coroutines.Continuation;
import coroutinesjvm.ContinuationImpl;

public final class ResolveCityCodeContinuation extends ContinuationImpl {
    public int afOffset;
    public FeedViewModel model;
    public Object result;
    public final FeedViewModel viewModel;

    public ResolveCityCodeContinuation(FeedViewModel feedViewModel, Continuation continuation) {
        super(continuation);
        this.viewModel = feedViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // flags the call as resumed from this continuation
        this.afOffset |= Integer.MIN_VALUE;
        return this.viewModel.resolveCityCode(this);
    }
}
