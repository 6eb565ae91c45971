/*
 * Runs a NavController back-stack pop as a two-argument suspend lambda. invoke makes a fresh copy
 * through create and runs invokeSuspend on it with Unit; invokeSuspend pops the stored
 * controller's back stack and returns Unit without ever suspending. The label given to the
 * constructor is copied into each new instance and picks a switch branch, and all three branches
 * do the same work.
 */
package app.navigation3;

import androidx.navigation.NavController;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

/**
 * 挂起 lambda：在协程中调用 NavController.popBackStack()。
 */
public final class AppLinkLambda extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Fixed at construction; values other than 0 and 1 fall to the default branch, and create
     * rebuilds those copies with label 2.
     */
    public final int label;
    /**
     * Holds the NavController whose back stack is popped; create passes it unchanged to every
     * copy.
     */
    public final NavController viewModel;

    public AppLinkLambda(NavController navController, Continuation continuation, int i) {
        super(2, continuation);
        this.label = i;
        this.viewModel = navController;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.label) {
            case 0:
                // The first argument is cast to CoroutineScope, so invoke expects a scope there;
                // the value from invokeSuspend is ignored and Unit is returned.
                AppLinkLambda appLinkLambda = (AppLinkLambda) (Continuation) create((kotlinx.coroutines.CoroutineScope) obj, (Continuation) obj2);
                kotlin.Unit unit = kotlin.Unit.INSTANCE;
                appLinkLambda.invokeSuspend(unit);
                return unit;
            case 1:
                AppLinkLambda appLinkLambda2 = (AppLinkLambda) (Continuation) create((kotlinx.coroutines.CoroutineScope) obj, (Continuation) obj2);
                kotlin.Unit unit2 = kotlin.Unit.INSTANCE;
                appLinkLambda2.invokeSuspend(unit2);
                return unit2;
            default:
                AppLinkLambda appLinkLambda3 = (AppLinkLambda) (Continuation) create((kotlinx.coroutines.CoroutineScope) obj, (Continuation) obj2);
                kotlin.Unit unit3 = kotlin.Unit.INSTANCE;
                appLinkLambda3.invokeSuspend(unit3);
                return unit3;
        }
    }

    @Override
    public final Continuation<kotlin.Unit> create(Object obj, Continuation<?> continuation) {
        switch (this.label) {
            case 0:
                return (Continuation) new AppLinkLambda(this.viewModel, continuation, 0);
            case 1:
                return (Continuation) new AppLinkLambda(this.viewModel, continuation, 1);
            default:
                return (Continuation) new AppLinkLambda(this.viewModel, continuation, 2);
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        switch (this.label) {
            case 0:
                kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
                // Rethrows if the resume value carries a failure, so popBackStack runs only on a
                // successful resume.
                kotlin.ResultKt.throwOnFailure(obj);
                this.viewModel.popBackStack();
                return kotlin.Unit.INSTANCE;
            case 1:
                kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons2 = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
                kotlin.ResultKt.throwOnFailure(obj);
                this.viewModel.popBackStack();
                return kotlin.Unit.INSTANCE;
            default:
                kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons3 = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
                kotlin.ResultKt.throwOnFailure(obj);
                this.viewModel.popBackStack();
                return kotlin.Unit.INSTANCE;
        }
    }
}
