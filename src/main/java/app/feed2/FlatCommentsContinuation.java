/*
 * Resumes FeedDetailViewModel.buildFlatUiComments. invokeSuspend stores the resumed value in
 * result, marks afOffset, then re-enters buildFlatUiComments with a null first argument and this
 * object. Besides result it carries public comments, userLikes, userId and model fields. userId is
 * typed Object, while userLikes maps string keys to Boolean.
 */
package app.feed2;

import com.cyrovia.app.data.model.CommentUiItem;
import com.cyrovia.app.feature.feed.FeedDetailViewModel;

import java.util.List;
import java.util.Map;

import coroutines.Continuation;
import coroutinesjvm.ContinuationImpl;

public final class FlatCommentsContinuation extends ContinuationImpl {
    public int afOffset;
    public List<CommentUiItem> comments;
    public FeedDetailViewModel model;
    public Object result;
    public Map<String, Boolean> userLikes;
    public Object userId;
    public final FeedDetailViewModel viewModel;

    public FlatCommentsContinuation(FeedDetailViewModel feedDetailViewModel, Continuation continuation) {
        super(continuation);
        this.viewModel = feedDetailViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // flags the call as resumed from this continuation
        this.afOffset |= Integer.MIN_VALUE;
        return this.viewModel.buildFlatUiComments(null, this);
    }
}
