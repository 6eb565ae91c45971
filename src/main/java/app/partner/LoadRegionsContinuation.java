/*
 * Suspension frame for PartnerViewModel.loadRegions that keeps a saved view model, the resumed
 * result and the state label. On resume it sets the sign bit of label and calls loadRegions again
 * with itself.
 */
package app.partner;

import com.cyrovia.app.feature.partner.PartnerViewModel;

public final class LoadRegionsContinuation extends og.c_2 {
    public PartnerViewModel savedViewModel;
    public Object result;
    public int label;
    public final PartnerViewModel viewModel;

    public LoadRegionsContinuation(PartnerViewModel viewModel, mg.d_2 continuation) {
        super(continuation);
        this.viewModel = viewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.viewModel.loadRegions(this);
    }
}
