/*
 * Dagger factory that builds PushRegistrationManager from three providers: the application
 * context, the function caller and the session manager. get pulls one value from each provider on
 * every call and passes them to newInstance. create and newInstance are static, so generated
 * components can call them without holding a factory. The scope metadata records singleton scope,
 * so only the component's caching keeps a single manager, not this class.
 */
package com.cyrovia.app.push;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import app.auth.AppwriteFunctionCaller;
import app.auth.SessionManager;

import javax.inject.Provider;

@QualifierMetadata({"dagger.hilt.android.qualifiers.ApplicationContext"})
@DaggerGenerated
@ScopeMetadata("javax.inject.Singleton")
public final class PushRegistrationManager_Factory implements Factory<PushRegistrationManager> {
    private final Provider<AppwriteFunctionCaller> appwriteAuthGuardProvider;
    private final Provider<Context> contextProvider;
    private final Provider<SessionManager> sessionManagerProvider;

    public PushRegistrationManager_Factory(Provider<Context> provider, Provider<AppwriteFunctionCaller> provider2, Provider<SessionManager> provider3) {
        this.contextProvider = provider;
        this.appwriteAuthGuardProvider = provider2;
        this.sessionManagerProvider = provider3;
    }

    @Override // javax.inject.Provider
    public PushRegistrationManager get() {
        // Arguments go in the order context, caller, session to match the manager's constructor,
        // and each call builds a new manager.
        return newInstance(this.contextProvider.get(), this.appwriteAuthGuardProvider.get(), this.sessionManagerProvider.get());
    }

    public static PushRegistrationManager_Factory create(Provider<Context> provider, Provider<AppwriteFunctionCaller> provider2, Provider<SessionManager> provider3) {
        return new PushRegistrationManager_Factory(provider, provider2, provider3);
    }

    public static PushRegistrationManager newInstance(Context context, AppwriteFunctionCaller appwriteFunctionCaller, SessionManager sessionManager) {
        return new PushRegistrationManager(context, appwriteFunctionCaller, sessionManager);
    }
}
