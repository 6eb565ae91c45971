/*
 * Resumes FeedDetailViewModel.fetchCurrentUserId. invokeSuspend saves the resumed value in result,
 * marks afOffset, then calls fetchCurrentUserId again with only this object, since that method
 * takes no other argument, and returns its result unchanged.
 */
package app.feed2;

import com.cyrovia.app.feature.feed.FeedDetailViewModel;

import coroutines.Continuation;
import coroutinesjvm.ContinuationImpl;

public final class FetchCurrentUserContinuation extends ContinuationImpl {
    public int afOffset;
    public Object result;
    public final FeedDetailViewModel viewModel;

    public FetchCurrentUserContinuation(FeedDetailViewModel feedDetailViewModel, Continuation continuation) {
        super(continuation);
        this.viewModel = feedDetailViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // flags the call as resumed from this continuation
        this.afOffset |= Integer.MIN_VALUE;
        return this.viewModel.fetchCurrentUserId(this);
    }
}
