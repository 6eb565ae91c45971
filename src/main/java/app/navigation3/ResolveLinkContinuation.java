/*
 * Keeps AppLinkViewModel.resolve's state across a suspension; on resume, invokeSuspend stores the
 * result in this object and calls resolve again with null arguments and this continuation.
 */
package app.navigation3;

import com.cyrovia.app.core.navigation.AppLinkViewModel;
import continuation.Continuation;

public final class ResolveLinkContinuation extends suspending.ContinuationImpl {
    public AppLinkViewModel lastViewModel;
    public String link;
    public Object result;
    public int label;
    public final AppLinkViewModel viewModel;

    public ResolveLinkContinuation(AppLinkViewModel viewModel, Continuation continuation) {
        this.viewModel = viewModel;
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Marks label with its top bit, leaving the lower state bits intact.
        this.label |= Integer.MIN_VALUE;
        Object obj2 = this.viewModel.resolve(null, null, this);
        return obj2;
    }
}
