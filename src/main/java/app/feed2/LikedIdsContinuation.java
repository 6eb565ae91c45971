/*
 * Resumes FeedDetailViewModel.likedIdsFor. invokeSuspend keeps the resumed value in result, marks
 * afOffset, then calls likedIdsFor again with a null first argument and this object, and returns
 * that call's result without change.
 */
package app.feed2;

import com.cyrovia.app.feature.feed.FeedDetailViewModel;

import coroutines.Continuation;
import coroutinesjvm.ContinuationImpl;

public final class LikedIdsContinuation extends ContinuationImpl {
    public int afOffset;
    public Object result;
    public final FeedDetailViewModel viewModel;

    public LikedIdsContinuation(FeedDetailViewModel feedDetailViewModel, Continuation continuation) {
        super(continuation);
        this.viewModel = feedDetailViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // flags the call as resumed from this continuation
        this.afOffset |= Integer.MIN_VALUE;
        return this.viewModel.likedIdsFor(null, this);
    }
}
