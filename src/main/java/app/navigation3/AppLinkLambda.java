package app.navigation3;

import continuation.Continuation;
import functions.Function2;
import app.navigation.NavController;
import app.partner.ComposeUtils;

/**
 * 挂起 lambda：在协程中调用 NavController.refresh()。
 */
public final class AppLinkLambda extends suspending.SuspendLambda implements Function2 {
    /**
     * label selects the branch. All three branches currently do the same work, calling refresh on
     * the NavController.
     */
    public final int label;
    public final NavController viewModel;

    /**
     * label is kept by create, so every copy runs the same branch.
     */
    public AppLinkLambda(NavController navController, Continuation continuation, int i) {
        this.label = i;
        this.viewModel = navController;
        super(2, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Builds a fresh instance bound to the given continuation and runs it at once. The result
        // is always Unit.
        switch (this.label) {
            case 0:
                AppLinkLambda appLinkLambda = (AppLinkLambda) create((scopes.CoroutineScope) obj, (Continuation) obj2);
                units.Unit unit = units.Unit.INSTANCE;
                appLinkLambda.invokeSuspend(unit);
                return unit;
            case 1:
                AppLinkLambda appLinkLambda2 = (AppLinkLambda) create((scopes.CoroutineScope) obj, (Continuation) obj2);
                units.Unit unit2 = units.Unit.INSTANCE;
                appLinkLambda2.invokeSuspend(unit2);
                return unit2;
            default:
                AppLinkLambda appLinkLambda3 = (AppLinkLambda) create((scopes.CoroutineScope) obj, (Continuation) obj2);
                units.Unit unit3 = units.Unit.INSTANCE;
                appLinkLambda3.invokeSuspend(unit3);
                return unit3;
        }
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Labels other than 0 and 1 map to 2, which runs the same branch as the default case.
        switch (this.label) {
            case 0:
                return new AppLinkLambda(this.viewModel, continuation, 0);
            case 1:
                return new AppLinkLambda(this.viewModel, continuation, 1);
            default:
                return new AppLinkLambda(this.viewModel, continuation, 2);
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        switch (this.label) {
            case 0:
                intrinsics.CoroutineSingletons coroutineSingletons = intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
                ComposeUtils.throwIfFailed(obj);
                this.viewModel.refresh();
                return units.Unit.INSTANCE;
            case 1:
                intrinsics.CoroutineSingletons coroutineSingletons2 = intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
                ComposeUtils.throwIfFailed(obj);
                this.viewModel.refresh();
                return units.Unit.INSTANCE;
            default:
                intrinsics.CoroutineSingletons coroutineSingletons3 = intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
                ComposeUtils.throwIfFailed(obj);
                this.viewModel.refresh();
                return units.Unit.INSTANCE;
        }
    }
}
