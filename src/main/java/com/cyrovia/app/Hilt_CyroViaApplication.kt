package com.cyrovia.app

import android.app.Application
import app.di.factory.AppComponent
import dagger.hilt.android.internal.managers.ApplicationComponentManager
import dagger.hilt.android.internal.modules.ApplicationContextModule
import dagger.hilt.internal.GeneratedComponentManagerHolder

/**
 * The base that Hilt gives an @HiltAndroidApp application: it holds the singleton component,
 * built on first use from the application context.
 */
abstract class Hilt_CyroViaApplication : Application(), GeneratedComponentManagerHolder {
    private val componentManager = ApplicationComponentManager { AppComponent(ApplicationContextModule(this)) }

    override fun componentManager(): ApplicationComponentManager = componentManager

    override fun generatedComponent(): Any = componentManager.generatedComponent()
}
