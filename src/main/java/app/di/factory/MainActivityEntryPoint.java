/*
 * Declares the activity-component entry point whose injectMainActivity performs member injection
 * on MainActivity; ActivityComponentBase implements it.
 */
package app.di.factory;

import com.cyrovia.app.MainActivity;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
@OriginatingElement(topLevelClass = MainActivity.class)
public interface MainActivityEntryPoint {
    void injectMainActivity(MainActivity activity);
}
