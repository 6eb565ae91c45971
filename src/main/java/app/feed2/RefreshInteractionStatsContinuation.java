/*
 * Resumes FeedDetailViewModel.refreshInteractionStats. invokeSuspend records the resumed value in
 * result, marks afOffset, then calls refreshInteractionStats again with a null first argument and
 * this object. The postId and model fields are public slots on the same object, next to result.
 */
package app.feed2;

import com.cyrovia.app.feature.feed.FeedDetailViewModel;

import coroutines.Continuation;
import coroutinesjvm.ContinuationImpl;

public final class RefreshInteractionStatsContinuation extends ContinuationImpl {
    public int afOffset;
    public FeedDetailViewModel model;
    public String postId;
    public Object result;
    public final FeedDetailViewModel viewModel;

    public RefreshInteractionStatsContinuation(FeedDetailViewModel feedDetailViewModel, Continuation continuation) {
        super(continuation);
        this.viewModel = feedDetailViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // flags the call as resumed from this continuation
        this.afOffset |= Integer.MIN_VALUE;
        return this.viewModel.refreshInteractionStats(null, this);
    }
}
