/*
 * Resumes PostShareViewModel.recordShare. invokeSuspend stores the resumed value in result, marks
 * afOffset, then re-enters recordShare with two null arguments and this object, and passes back
 * whatever it returns, including a suspension marker.
 */
package app.feed2;

import com.cyrovia.app.feature.feed.PostShareViewModel;

import coroutines.Continuation;
import coroutinesjvm.ContinuationImpl;

public final class PostShareRecordContinuation extends ContinuationImpl {
    public int afOffset;
    public Object result;
    public final PostShareViewModel viewModel;

    public PostShareRecordContinuation(PostShareViewModel postShareViewModel, Continuation continuation) {
        super(continuation);
        this.viewModel = postShareViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // flags the call as resumed from this continuation
        this.afOffset |= Integer.MIN_VALUE;
        return this.viewModel.recordShare(null, null, this);
    }
}
