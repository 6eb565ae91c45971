/*
 * Resumes MyFavoritesViewModel.loadPage. invokeSuspend saves the resumed value in result, sets the
 * top bit of afOffset, then calls loadPage again with a null first argument and this object. The
 * model field is a second MyFavoritesViewModel slot beside the final viewModel.
 */
package app.feed2;

import com.cyrovia.app.feature.feed.MyFavoritesViewModel;

import coroutines.Continuation;
import coroutinesjvm.ContinuationImpl;

public final class MyFavoritesLoadPageContinuation extends ContinuationImpl {
    public int afOffset;
    public MyFavoritesViewModel model;
    public Object result;
    public final MyFavoritesViewModel viewModel;

    public MyFavoritesLoadPageContinuation(MyFavoritesViewModel myFavoritesViewModel, Continuation continuation) {
        super(continuation);
        this.viewModel = myFavoritesViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // flags the call as resumed from this continuation
        this.afOffset |= Integer.MIN_VALUE;
        return this.viewModel.loadPage(null, this);
    }
}
