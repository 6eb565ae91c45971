/*
 * Suspension frame for PartnerViewModel.deliver that keeps a saved view model, the pending send
 * step, a PlayIntentPerson, the resumed result and the state label. On resume it sets the sign bit
 * of label and re-enters deliver with itself.
 */
package app.partner;

import com.cyrovia.app.data.remote.model.PlayIntentPerson;
import com.cyrovia.app.feature.partner.PartnerViewModel;

public final class PartnerDeliverContinuation extends og.c_2 {
    public PartnerViewModel savedViewModel;
    public PendingSend step;
    public PlayIntentPerson playIntentPerson;
    public Object result;
    public int label;
    public final PartnerViewModel viewModel;

    public PartnerDeliverContinuation(PartnerViewModel viewModel, mg.d_2 continuation) {
        super(continuation);
        this.viewModel = viewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.viewModel.deliver(null, null, this);
    }
}
