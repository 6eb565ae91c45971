/*
 * Resumes FeedViewModel.loadPage. invokeSuspend stores the resumed value in result, marks
 * afOffset, then re-enters loadPage with two null arguments and this object. The mark is an OR, so
 * an afOffset of 1 becomes Integer.MIN_VALUE + 1, and a second resume leaves it unchanged.
 */
package app.feed2;

import com.cyrovia.app.feature.feed.FeedViewModel;

import coroutines.Continuation;
import coroutinesjvm.ContinuationImpl;

public final class FeedLoadPageContinuation extends ContinuationImpl {
    public int afOffset;
    public FeedViewModel model;
    public Object result;
    public final FeedViewModel viewModel;

    public FeedLoadPageContinuation(FeedViewModel feedViewModel, Continuation continuation) {
        super(continuation);
        this.viewModel = feedViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // flags the call as resumed from this continuation
        this.afOffset |= Integer.MIN_VALUE;
        return this.viewModel.loadPage(null, null, this);
    }
}
