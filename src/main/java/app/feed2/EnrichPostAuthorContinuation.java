/*
 * Resumes FeedDetailViewModel.enrichPostAuthor. invokeSuspend saves the incoming value in result,
 * sets the top bit of afOffset, then calls enrichPostAuthor again with a null first argument and
 * this object, and returns that call's result unchanged. The item field is a public slot on the
 * same object.
 */
package app.feed2;

import com.cyrovia.app.data.model.FeedUiItem;
import com.cyrovia.app.feature.feed.FeedDetailViewModel;

import coroutines.Continuation;
import coroutinesjvm.ContinuationImpl;

public final class EnrichPostAuthorContinuation extends ContinuationImpl {
    public FeedUiItem item;
    public int afOffset;
    public Object result;
    public final FeedDetailViewModel viewModel;

    public EnrichPostAuthorContinuation(FeedDetailViewModel feedDetailViewModel, Continuation continuation) {
        super(continuation);
        this.viewModel = feedDetailViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // flags the call as resumed from this continuation
        this.afOffset |= Integer.MIN_VALUE;
        return this.viewModel.enrichPostAuthor(null, this);
    }
}
