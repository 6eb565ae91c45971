/*
 * Keeps the paused state of CreateMatchViewModel.buildInput, which is the form input, view model,
 * draft UI state and user document plus the resumed result and resume point, and re-enters
 * buildInput with itself when resumed.
 */
package app.feature.match;

import com.cyrovia.app.data.appwrite.UserDocument;
import com.cyrovia.app.feature.match.CreateMatchViewModel;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Continuation state for [CreateMatchViewModel#buildInput].
 */
public final class CreateMatchBuildContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final CreateMatchViewModel owner;
    public CreateMatchForm input;
    public CreateMatchViewModel viewModel;
    public CreateMatchUiState draft;
    public UserDocument user;

    public CreateMatchBuildContinuation(CreateMatchViewModel owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Only the sign bit is set, and the lower bits still name the resume point.
        this.label |= Integer.MIN_VALUE;
        return this.owner.buildInput(null, this);
    }
}
