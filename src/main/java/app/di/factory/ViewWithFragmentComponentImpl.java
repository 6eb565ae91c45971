/*
 * View-with-fragment component that creates view builders and passes view-model factory lookups to
 * the activity-level component it holds.
 */
package app.di.factory;

import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import builders.ViewComponentBuilderImpl;

public final class ViewWithFragmentComponentImpl extends FragmentEntryComponent {
    public final SingletonComponentImpl singletonComponentImpl;

    public ViewWithFragmentComponentImpl(AppComponent applicationComponent,
            ActivityRetainedComponentImpl activityRetainedComponentImpl,
            SingletonComponentImpl singletonComponentImpl) {
        this.singletonComponentImpl = singletonComponentImpl;
    }

    @Override
    public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
        // Each call returns a new builder created without component references.
        return new ViewComponentBuilderImpl();
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
        // Because this delegates, fragment views get the same 64 view-model keys and
        // retained-level view-model builder as their activity component.
        return singletonComponentImpl.getHiltInternalFactoryFactory();
    }
}
