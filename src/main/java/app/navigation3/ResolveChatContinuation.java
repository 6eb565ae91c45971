/*
 * Keeps AppLinkViewModel.resolveChat's state across a suspension: the public fields hold its saved
 * locals and progress, and invokeSuspend records the resume value and calls resolveChat again with
 * this object.
 */
package app.navigation3;

import com.cyrovia.app.core.navigation.AppLinkViewModel;
import continuation.Continuation;

// resolveChat 挂起函数的 Continuation
public final class ResolveChatContinuation extends suspending.ContinuationImpl {
    public Object lastValue;
    public String chatKey;
    public Tab chatRoute;
    public Object result;
    public int label;
    public final AppLinkViewModel viewModel;

    public ResolveChatContinuation(AppLinkViewModel viewModel, Continuation continuation) {
        this.viewModel = viewModel;
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the top bit of label while keeping the state bits below it.
        this.label |= Integer.MIN_VALUE;
        Object obj2 = this.viewModel.resolveChat(null, this);
        return obj2;
    }
}
