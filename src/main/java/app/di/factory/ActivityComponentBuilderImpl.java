/*
 * Collects the activity for a new activity-level component, then builds it from the application
 * and activity-retained components it was created with. activity() must be called before build().
 */
package app.di.factory;

import android.app.Activity;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.internal.Preconditions;

/** Builds the activity component for one activity. */
public final class ActivityComponentBuilderImpl implements ActivityComponentBuilder {
    public final AppComponent applicationComponent;

    public final ActivityRetainedComponentImpl activityRetainedComponent;

    public Activity activity;

    public ActivityComponentBuilderImpl(AppComponent applicationComponent,
            ActivityRetainedComponentImpl activityRetainedComponent) {
        this.applicationComponent = applicationComponent;
        this.activityRetainedComponent = activityRetainedComponent;
    }

    @Override
    public ActivityComponentBuilder activity(Activity activity) {
        // A null activity fails here, at once, rather than at build time.
        this.activity = Preconditions.checkNotNull(activity);
        return this;
    }

    @Override
    public ActivityComponent build() {
        // Fails if activity() was never called. The activity is only checked here, not passed to
        // the new component.
        Preconditions.checkBuilderRequirement(activity, Activity.class);
        return new SingletonComponentImpl(applicationComponent, activityRetainedComponent);
    }
}
