/*
 * Abstract application-level component type. It joins SingletonComponent with entry points for the
 * application, push handling, the fragment getContext flag, building activity-retained components
 * and building service components, and a concrete subclass must implement them all.
 */
package app.di.factory;

import com.cyrovia.app.push.PushEntryPoint;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

public abstract class SingletonEntryComponent implements ApplicationEntryPoint, PushEntryPoint, FragmentGetContextFix.FragmentGetContextFixEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint, ServiceComponentManager.ServiceComponentBuilderEntryPoint, SingletonComponent, GeneratedComponent {
}
