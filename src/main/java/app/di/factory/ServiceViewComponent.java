/*
 * Marker type for the service, view and view-with-fragment component levels. Because its body is
 * empty, these interfaces require no methods here.
 */
package app.di.factory;

import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.internal.GeneratedComponent;

public final class ServiceViewComponent implements ServiceComponent, GeneratedComponent, ViewComponent, ViewWithFragmentComponent {

}
