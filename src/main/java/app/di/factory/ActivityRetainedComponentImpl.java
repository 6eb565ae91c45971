/*
 * Activity-retained level of the dependency graph. It keeps the application component and one
 * memoized retained lifecycle, and passes both itself and the application component to each
 * activity component builder it creates.
 */
package app.di.factory;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.internal.DoubleCheck;
import dagger.internal.Provider;

public final class ActivityRetainedComponentImpl extends ActivityRetainedComponentBase {
    public final ActivityRetainedComponentImpl self = this;

    public final AppComponent applicationComponent;

    public Provider<ActivityRetainedLifecycle> lifecycleProvider;

    public ActivityRetainedComponentImpl(AppComponent applicationComponent) {
        this.applicationComponent = applicationComponent;
        initialize();
    }

    @SuppressWarnings("unchecked")
    private void initialize() {
        // DoubleCheck memoizes the first lifecycle the provider returns, so every
        // getActivityRetainedLifecycle call on this component yields the same instance. The
        // constructor runs this before any getter can.
        lifecycleProvider = DoubleCheck.provider(new ActivityRetainedLifecycleProvider());
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
        return new ActivityComponentBuilderImpl(applicationComponent, self);
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
        return lifecycleProvider.get();
    }
}
