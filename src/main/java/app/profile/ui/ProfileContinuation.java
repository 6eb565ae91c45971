/*
 * Suspension frame for ProfileViewModel.fetchProfile: the resumed value is stored and fetchProfile
 * is called again with false and this frame.
 */
package app.profile.ui;

import async.ResumeHandle;

import com.cyrovia.app.feature.profile.ProfileViewModel;

import coroutine.SuspendFrame;

public final class ProfileContinuation extends SuspendFrame {
    public Object result;
    public ProfileViewModel stateModel;
    public int labelBits;
    /**
     * The view model whose fetchProfile is re-entered; set once in the constructor.
     */
    public final ProfileViewModel viewModel;

    public ProfileContinuation(ProfileViewModel viewModel, ResumeHandle continuation) {
        super(continuation);
        this.viewModel = viewModel;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.labelBits |= Integer.MIN_VALUE;
        return viewModel.fetchProfile(false, this);
    }
}
