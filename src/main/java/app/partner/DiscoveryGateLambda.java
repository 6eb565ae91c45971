/*
 * Coroutine block that runs one of two actions on a PartnerDiscoveryGateViewModel, chosen by which
 * constructor built it. Mode 0 passes the authenticated flag to onAuthenticated; mode 1 calls
 * prepareSetup only when the flag is true. invoke clones the block through create, keeping the
 * mode, view model and flag, then runs invokeSuspend with the unit value and returns unit. Each
 * call therefore does its work without suspending.
 */
package app.partner;

import com.cyrovia.app.feature.partner.PartnerDiscoveryGateViewModel;

public final class DiscoveryGateLambda extends og.i_2 implements vg.e_2 {
    public final int mode;
    public final PartnerDiscoveryGateViewModel viewModel;
    public final boolean authenticated;

    public DiscoveryGateLambda(PartnerDiscoveryGateViewModel partnerDiscoveryGateViewModel, boolean z, mg.d_2 continuation) {
        super(2, continuation);
        // Argument order selects the mode: view model first gives mode 0, and flag first gives
        // mode 1 in the constructor below.
        this.mode = 0;
        this.viewModel = partnerDiscoveryGateViewModel;
        this.authenticated = z;
    }

    public DiscoveryGateLambda(boolean z, PartnerDiscoveryGateViewModel partnerDiscoveryGateViewModel, mg.d_2 continuation) {
        super(2, continuation);
        mode = 1;
        this.authenticated = z;
        this.viewModel = partnerDiscoveryGateViewModel;
    }

    @Override
    public final mg.d_2 create(Object obj, mg.d_2 continuation) {
        // Rebuilds with the constructor that matches the current mode, so the copy runs the same
        // action; the first argument is ignored.
        switch (this.mode) {
            case 0:
                return new DiscoveryGateLambda(this.viewModel, this.authenticated, continuation);
            default:
                return new DiscoveryGateLambda(this.authenticated, this.viewModel, continuation);
        }
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.mode) {
            case 0:
                DiscoveryGateLambda lambda = (DiscoveryGateLambda) create((gh.e0_2) obj, (mg.d_2) obj2);
                ig.d0_2 unit = ig.d0_2.a;
                lambda.invokeSuspend(unit);
                return unit;
            default:
                DiscoveryGateLambda lambda2 = (DiscoveryGateLambda) create((gh.e0_2) obj, (mg.d_2) obj2);
                ig.d0_2 unit2 = ig.d0_2.a;
                lambda2.invokeSuspend(unit2);
                return unit2;
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        switch (this.mode) {
            case 0:
                ng.a_2 coroutineSingletons = ng.a_2.COROUTINE_SUSPENDED;
                ComposeUtils.throwIfFailed(obj);
                this.viewModel.onAuthenticated(this.authenticated);
                return ig.d0_2.a;
            default:
                ng.a_2 coroutineSingletons2 = ng.a_2.COROUTINE_SUSPENDED;
                ComposeUtils.throwIfFailed(obj);
                // With authenticated false this mode does nothing but still returns unit.
                if (this.authenticated) {
                    this.viewModel.prepareSetup();
                }
                return ig.d0_2.a;
        }
    }
}
