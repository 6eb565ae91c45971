/*
 * Supplies the activity-retained lifecycle by calling Hilt's static lifecycle factory on every
 * get(). It caches nothing itself; ActivityRetainedComponentImpl wraps it in DoubleCheck to get
 * one instance.
 */
package app.di.factory;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.internal.Provider;

public final class ActivityRetainedLifecycleProvider implements Provider<ActivityRetainedLifecycle> {
  @Override
  public ActivityRetainedLifecycle get() {
    return ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();
  }
}
