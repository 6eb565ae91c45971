/*
 * Hilt entry point on the singleton component that exposes the shared PushRegistrationManager to
 * code that is not injected.
 */
package com.cyrovia.app.push;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;

@EntryPoint
@InstallIn({SingletonComponent.class})
public interface PushEntryPoint {
    PushRegistrationManager pushRegistrationManager();
}
