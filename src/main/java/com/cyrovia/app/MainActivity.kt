/*
 * Hosts the app's Compose UI and turns launch and new intents into a pending deep link that other
 * code reads from LinkStateFlows. It also wires Hilt by hand: a lazily created component manager,
 * field injection once a context is available, and a saved-state holder that is set up in onCreate
 * and cleared in onDestroy. onCreate runs in a fixed order: saved state and super.onCreate, window
 * background and edge-to-edge, content, signed-in services, launch source, the intent payload,
 * deferred refresh tasks, then push setup. onResume repeats the push setup.
 */
package com.cyrovia.app

import analytics.Analytics
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.ui.graphics.toArgb
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.coroutineScope
import app.coach.CoachAccessState
import app.di.factory.MainActivityEntryPoint
import com.cyrovia.app.push.PushInitializer
import com.cyrovia.app.push.PushPayload
import com.cyrovia.app.push.PushRegistrationManager
import dagger.hilt.android.AndroidEntryPoint
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.android.internal.managers.SavedStateHandleHolder
import dagger.hilt.internal.GeneratedComponentManager
import dagger.hilt.internal.GeneratedComponentManagerHolder
import javax.inject.Inject
import kotlinx.coroutines.launch
import app.navigation3.AppLink
import navigation.ChatRoute
import app.navigation3.CircleKey
import app.navigation3.DeepLinkParams
import app.navigation3.DeepLinkResolver
import navigation.DefaultRoute
import app.navigation3.LinkStateFlows
import app.navigation3.MatchRoute
import app.navigation3.PendingAppLink
import navigation.PlayDateRoute
import app.navigation3.PostRoute
import navigation.TrainingPlanRoute
import app.navigation3.UserRoute
import notifications.NotificationTypes
import app.format.ThemeMode
import app.format.ThemeRepository
import app.theme.ColorSchemeTokens
import java.util.Locale

@AndroidEntryPoint
class MainActivity : ComponentActivity(), GeneratedComponentManagerHolder {
    /**
     * Stays null when the application is not a GeneratedComponentManager, so every use is
     * null-checked or guarded.
     */
    private var savedStateHandleHolder: SavedStateHandleHolder? = null
    @Inject
    lateinit var pushRegistrationManager: PushRegistrationManager

    /**
     * Volatile together with the double-checked lock in componentManager, so only one
     * ActivityComponentManager is ever published.
     */
    @Volatile
    private var activityComponentManager: ActivityComponentManager? = null
    private val componentLock = Any()
    /**
     * Makes inject a one-time step for this instance even if the listener fires again.
     */
    private var injected = false

    init {
        // Field injection runs as soon as a context is available
        this.addOnContextAvailableListener {
            inject()
        }
    }

    override fun componentManager(): ActivityComponentManager {
        if (activityComponentManager == null) {
            synchronized(componentLock) {
                if (activityComponentManager == null) {
                    activityComponentManager = ActivityComponentManager(this)
                }
            }
        }
        return activityComponentManager!!
    }

    override fun generatedComponent(): Any {
        return componentManager().generatedComponent()
    }

    /**
     * Wraps the superclass factory so that Hilt view models are resolved and other view models
     * fall back to it.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory get() {
        return DefaultViewModelFactories.getActivityFactory(this, super.defaultViewModelProviderFactory)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        initSavedStateHandle(savedInstanceState)
        // Reads the flow's current value synchronously so the window background can be set before
        // Compose draws; for example, SYSTEM with night mode on gives the dark scheme.
        val themeMode = ThemeRepository.instance.getThemeModeFlow(this).value
        val colorScheme = when (themeMode) {
            ThemeMode.SYSTEM -> {
                if ((resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
                    ColorSchemeTokens.darkColorScheme
                } else {
                    ColorSchemeTokens.lightColorScheme
                }
            }
            ThemeMode.LIGHT -> ColorSchemeTokens.lightColorScheme
            ThemeMode.DARK -> ColorSchemeTokens.darkColorScheme
        }
        window.setBackgroundDrawable(android.graphics.drawable.ColorDrawable(colorScheme.bg.toArgb()))
        // Edge-to-edge is skipped only when the device is HUAWEI on API 31; anywhere else,
        // runCatching swallows any exception it throws.
        if (!android.os.Build.MANUFACTURER.equals("HUAWEI", ignoreCase = true) || android.os.Build.VERSION.SDK_INT != android.os.Build.VERSION_CODES.S) {
            runCatching {
                enableEdgeToEdge()
            }
        }

        setContent {
            CyroViaApp(this@MainActivity)
        }
        // A signed-in start initialises the services (notification channels, telemetry upload), as a sign-in does.
        val session = getSharedPreferences("tm_session", MODE_PRIVATE)
        // Both user_id and session_secret must be non-empty; if either is missing, services are
        // not started here.
        if (!session.getString("user_id", null).isNullOrEmpty() && !session.getString("session_secret", null).isNullOrEmpty()) {
            (application as? CyroViaApplication)?.initializeServices()
        }
        // The launch source is recorded on every create, but the payload is handled only on a
        // fresh start, so recreation does not queue the same link again.
        resolveLaunchSource(intent)
        if (savedInstanceState == null) {
            handleIntentPayload(intent)
        }
        // Posting defers both refresh requests until after onCreate returns; the account refresh
        // passes false and the order list passes true.
        window.decorView.post {
            MainDispatcherTask.postTask(
                MainViewModel.KEY_NEED_REFRESH_MY_ACCOUNT_DATA,
                RefreshRequest(false)
            )
            MainDispatcherTask.postTask(
                MainViewModel.KEY_NEED_REFRESH_ORDER_LIST,
                RefreshRequest(true)
            )
        }
        initPushAndLifecycleScope()
    }

    /**
     * Called from both onCreate and onResume, so a permission granted later is picked up on the
     * next resume, and both calls may run many times.
     */
    private fun initPushAndLifecycleScope() {
        // On Android 13+ push setup waits until notification permission is granted
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(
                this,
                android.Manifest.permission.POST_NOTIFICATIONS
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        PushInitializer.initIfReady(this)

        // The coroutine is cancelled with the activity's lifecycle.
        lifecycle.coroutineScope.launch {
            pushRegistrationManager.syncIfPossible()
        }
    }

    override fun onResume() {
        super.onResume()
        initPushAndLifecycleScope()
    }

    override fun onDestroy() {
        super.onDestroy()
        savedStateHandleHolder?.clear()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so later getIntent calls see the new one.
        setIntent(intent)
        resolveLaunchSource(intent)
        handleIntentPayload(intent)
    }

    private fun handleIntentPayload(i: Intent?) {
        i ?: return
        // A "payload" extra takes precedence; without one, the tm_app_link extra is converted into
        // a payload.
        val extras = PushPayload.payloadToExtras(
            i.getStringExtra("payload") ?: PushPayload.linkToPayload(i.getStringExtra("tm_app_link"))
        )
        // The coach cache is used first; on a miss the flags are read from preferences, with false
        // as the default, and written back to the cache.
        val toolsEnabled = (access.CoachAccessCache.current
            ?: run {
                val coachPrefs = applicationContext.getSharedPreferences("tm_coach_access", Context.MODE_PRIVATE)
                val cached = CoachAccessState(
                    coachPrefs.getBoolean("is_coach",      false),
                    coachPrefs.getBoolean("tools_enabled", false),
                    coachPrefs.getBoolean("has_classes",   false),
                )
                access.CoachAccessCache.current = cached
                cached
            }).toolsEnabled
        // Empty extras give no link, and nothing is published.
        val link: AppLink? = if (extras.isEmpty()) {
            null
        } else {
            // Type and category are trimmed and lowercased with Locale.ROOT, and a missing value
            // becomes "", so " Chat " matches "chat".
            val type = extras["type"]?.trim()?.lowercase(Locale.ROOT) ?: ""
            val category = extras["category"]?.trim()?.lowercase(Locale.ROOT) ?: ""
            // match_feedback_local never produces a link.
            if (type == "match_feedback_local") {
                null
            } else {
                // The resolver decides first, using targetId or else ref_id as the id; only a null
                // result falls through to the when, where the first matching branch wins.
                DeepLinkResolver.resolve(
                    type,
                    category,
                    { key: String -> extras[key] },
                    DeepLinkParams.firstValue(extras, "targetId", "ref_id"),
                    toolsEnabled
                ) ?: when {
                    type == "chat" || category in DeepLinkParams.chatCategories ->
                        ChatRoute(DeepLinkParams.firstValue(extras, "chat_id", "targetId"))

                    type in NotificationTypes.EXPIRING_TYPES || category == "partner" ->
                        PlayDateRoute(extras["play_date"]?.trim()?.takeIf { DeepLinkParams.datePattern.matches(it) })

                    // Any branch whose id lookup comes back null yields null, and the trailing
                    // elvis then turns that into DefaultRoute.
                    type == "follow" ->
                        DeepLinkParams.firstValue(extras, "user_id", "from_user_id", "targetId")?.let { UserRoute(it) }

                    type in NotificationTypes.SOCIAL_TYPES || category == "social" ->
                        DeepLinkParams.firstValue(extras, "post_id", "targetId")?.let { PostRoute(it) }

                    type == "training_plan_ready" -> TrainingPlanRoute

                    // Like else, this yields null, so report_result also ends as DefaultRoute.
                    type == "report_result" -> null

                    type.startsWith("circle") || type in DeepLinkParams.circleTypes || category == "circle" ->
                        DeepLinkParams.firstValue(extras, "circle_id", "targetId")?.let { CircleKey(it) }

                    category == "match" || type in NotificationTypes.ALL_TYPES ->
                        DeepLinkParams.firstValue(extras, "match_id", "targetId")?.let { MatchRoute(it) }

                    else -> null
                } ?: DefaultRoute
            }
        }
        // Removing "payload" means a later resolveLaunchSource on this same intent no longer
        // reports "push".
        if (link != null) {
            LinkStateFlows.pendingLink.value = PendingAppLink(link)
            i.removeExtra("payload")
        }
    }

    /**
     * The cast requires the generated component to implement MainActivityEntryPoint.
     */
    private fun inject() {
        if (!injected) {
            injected = true
            (generatedComponent() as MainActivityEntryPoint).injectMainActivity(this)
        }
    }

    /**
     * This calls super.onCreate itself, so onCreate must call it before anything else; an invalid
     * holder receives the default creation extras.
     */
    private fun initSavedStateHandle(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (application is GeneratedComponentManager<*>) {
            savedStateHandleHolder = componentManager().savedStateHandleHolder
            if (savedStateHandleHolder!!.isInvalid) {
                savedStateHandleHolder!!.setExtras(this.defaultViewModelCreationExtras)
            }
        }
    }

    /**
     * A font scale of 1.3, for example, is replaced by 1.0 in a copied configuration, so text
     * ignores the user's system font size; a scale of 1.0 passes the context through unchanged.
     */
    override fun attachBaseContext(newBase: Context) {
        // Force default font scale to 1.0x for all users
        val config = newBase.resources.configuration
        if (config.fontScale != 1f) {
            val newConfig = Configuration(config).apply { fontScale = 1f }
            super.attachBaseContext(newBase.createConfigurationContext(newConfig))
        } else {
            super.attachBaseContext(newBase)
        }
    }

    companion object {
        const val DEFAULT_VALUE = 0

        /**
         * A non-blank payload wins even on a launcher intent; MAIN with LAUNCHER gives "launcher";
         * anything else, including a null intent, gives "other". The global value is overwritten
         * on each call.
         */
        fun resolveLaunchSource(intent: Intent?) {
            val src = when {
                intent?.getStringExtra("payload")
                    ?.isNotBlank() == true -> "push"

                intent?.action == Intent.ACTION_MAIN &&
                        intent.hasCategory(Intent.CATEGORY_LAUNCHER) -> "launcher"

                else -> "other"
            }

            Analytics.launchSource = src
        }

    }
}
