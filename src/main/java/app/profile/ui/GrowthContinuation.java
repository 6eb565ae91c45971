/*
 * Suspension frame for ProfileViewModel.fetchGrowth; unlike the other profile frames it has no
 * stateModel field, and it resumes by calling fetchGrowth with false.
 */
package app.profile.ui;

import async.ResumeHandle;

import com.cyrovia.app.feature.profile.ProfileViewModel;

import coroutine.SuspendFrame;

public final class GrowthContinuation extends SuspendFrame {
    public Object result;
    public int labelBits;
    public final ProfileViewModel viewModel;

    public GrowthContinuation(ProfileViewModel viewModel, ResumeHandle continuation) {
        super(continuation);
        this.viewModel = viewModel;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Only the top bit changes; the label in the lower bits is kept.
        this.labelBits |= Integer.MIN_VALUE;
        return viewModel.fetchGrowth(false, this);
    }
}
