/*
 * Hilt's view, view-with-fragment and service component builders all resolve to this one builder.
 * view or service stores a non-null target, and build checks that one was set before returning a
 * new ServiceViewComponent, which is created without the target.
 */
package builders;

import android.app.Service;
import android.view.View;

import app.di.factory.ServiceViewComponent;

import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.internal.Preconditions;

/** Builds the one component that stands for the service, view and view-with-fragment components. */
public final class ViewComponentBuilderImpl
        implements ViewComponentBuilder, ViewWithFragmentComponentBuilder, ServiceComponentBuilder {
    public Object target;

    @Override
    public ViewComponentBuilderImpl view(View view) {
        this.target = Preconditions.checkNotNull(view);
        return this;
    }

    @Override
    public ViewComponentBuilderImpl service(Service service) {
        this.target = Preconditions.checkNotNull(service);
        return this;
    }

    @Override
    public ServiceViewComponent build() {
        // Throws when neither view nor service has run, so build must follow one of them.
        Preconditions.checkBuilderRequirement(target, Object.class);
        return new ServiceViewComponent();
    }
}
