/*
 * Declares an empty Hilt entry point, installed in the singleton component, for the application
 * class; it exposes no bindings.
 */
package app.di.factory;

import com.cyrovia.app.CyroViaApplication;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedEntryPoint;

@GeneratedEntryPoint
@InstallIn(SingletonComponent.class)
@OriginatingElement(topLevelClass = CyroViaApplication.class)
public interface ApplicationEntryPoint {
}
