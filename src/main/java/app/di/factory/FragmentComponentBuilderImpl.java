/*
 * Collects the parent components when constructed and a fragment through fragment(), then build()
 * creates a ViewWithFragmentComponentImpl from the three stored parent components. fragment() must
 * be called before build().
 */
package app.di.factory;

import androidx.fragment.app.Fragment;

import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.internal.Preconditions;

/** Builds the fragment component for one fragment of an activity. */
public final class FragmentComponentBuilderImpl implements FragmentComponentBuilder {
    public final AppComponent applicationComponent;

    public final ActivityRetainedComponentImpl activityRetainedComponent;

    public final SingletonComponentImpl activityComponent;

    public Fragment fragment;

    public FragmentComponentBuilderImpl(AppComponent applicationComponent,
            ActivityRetainedComponentImpl activityRetainedComponent,
            SingletonComponentImpl activityComponent) {
        this.applicationComponent = applicationComponent;
        this.activityRetainedComponent = activityRetainedComponent;
        this.activityComponent = activityComponent;
    }

    @Override
    public FragmentComponentBuilder fragment(Fragment fragment) {
        // A null fragment fails here, at the call, instead of later in build().
        this.fragment = Preconditions.checkNotNull(fragment);
        return this;
    }

    @Override
    public FragmentComponent build() {
        // Throws if fragment() was never called.
        Preconditions.checkBuilderRequirement(fragment, Fragment.class);
        return new ViewWithFragmentComponentImpl(applicationComponent, activityRetainedComponent, activityComponent);
    }
}
