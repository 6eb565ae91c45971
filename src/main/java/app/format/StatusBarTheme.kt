/*
 * Sets up the app theme in Compose. It picks light or dark from the saved theme mode or the system
 * night flag, provides the app's colors, typography and high-contrast flag as composition locals,
 * maps them onto MaterialTheme and pushes bar colors to the window. applyStatusBarStyle is the
 * entry point: it calls tmTheme, which calls provideTypography, and setStatusBarColors runs inside
 * that so it reads the chosen palette. A StateHolder shared through LocalStatusBarState holds the
 * bar overrides, and the last one pushed decides the bar colors.
 */
package app.format

import android.content.res.Configuration
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography as MaterialTypography
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import app.theme.ColorSchemeTokens
import app.util.isHighContrastEnabled
import app.util.observeHighContrast

object StatusBarTheme {
    /**
     * Static locals recompose the whole subtree when their value changes. These defaults apply
     * only where no tmTheme encloses the reader.
     */
    val localColors = staticCompositionLocalOf { ColorSchemeTokens.lightColors }
    val localTypography = staticCompositionLocalOf { Typography.defaultTypography }
    /**
     * Not static, so a high-contrast toggle recomposes only the composables that read it.
     */
    val localHighContrast = compositionLocalOf { false }
    /**
     * True where animations are to be left out. Nothing provides it yet, so motion stays on.
     */
    val reduceMotion = staticCompositionLocalOf { false }

    // The locals above under the other names that the screens read.
    val colors get() = localColors
    val localLightColors get() = localColors
    val LocalColorScheme get() = localColors
    val typography get() = localTypography
    val localDarkColors get() = localTypography
    val LocalTmTypography get() = localTypography
    val LocalDarkTheme get() = localHighContrast
    val localReduceMotion get() = reduceMotion
    val localShapes get() = reduceMotion

    /** The app's root: the chosen theme mode, the status bar colors and then [content]. */
    @Composable
    fun applyStatusBarStyle(content: @Composable () -> Unit) {
        val context = LocalContext.current
        // Keyed on context, so the flow is fetched once per context rather than on every
        // recomposition.
        val state = remember(context) { ThemeRepository.instance.getThemeModeFlow(context) }
        val mode by state.collectAsState()
        val useDark =
            when (mode) {
                ThemeMode.SYSTEM -> {
                    // Reading the configuration here means a system night-mode switch recomposes
                    // this and flips useDark.
                    val configuration = LocalConfiguration.current
                    (configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
                }
                ThemeMode.LIGHT -> false
                ThemeMode.DARK -> true
            }
        // One holder lasts for the life of this composition and is shared with descendants, so
        // screens can push bar overrides that setStatusBarColors then reads.
        val stateHolder = remember { StateHolder() }
        tmTheme(useDark) {
            CompositionLocalProvider(LocalStatusBarState provides stateHolder) {
                // Called inside tmTheme, so localColors.current is the palette just chosen from
                // useDark. Its background becomes the default status bar color.
                setStatusBarColors(useDark, localColors.current.background, stateHolder)
                content()
            }
        }
    }

    @Composable
    fun provideTypography(content: @Composable () -> Unit) {
        // tmTheme sets both of these locals. Outside it, the light palette and the default
        // typography come from the local defaults.
        val colors = localColors.current
        val tm = localTypography.current

        // Maps the app colors onto the Material color roles
        val colorScheme =
            remember(colors) {
                ColorScheme(
                    primary = colors.primary,
                    onPrimary = colors.onPrimary,
                    primaryContainer = colors.primary,
                    onPrimaryContainer = colors.onPrimary,
                    inversePrimary = colors.primary,
                    secondary = colors.secondary,
                    onSecondary = colors.onAccent,
                    secondaryContainer = colors.secondaryContainer,
                    onSecondaryContainer = colors.secondary,
                    tertiary = colors.tertiary,
                    onTertiary = colors.onAccent,
                    tertiaryContainer = colors.tertiaryContainer,
                    onTertiaryContainer = colors.tertiary,
                    background = colors.background,
                    onBackground = colors.onSurface,
                    surface = colors.surface,
                    onSurface = colors.onSurface,
                    surfaceVariant = colors.surfaceVariant,
                    onSurfaceVariant = colors.onSurfaceVariant,
                    surfaceTint = Color.Transparent,
                    inverseSurface = colors.inverseSurface,
                    inverseOnSurface = colors.onAccent,
                    error = colors.error,
                    onError = colors.onAccent,
                    errorContainer = colors.errorContainer,
                    onErrorContainer = colors.error,
                    outline = colors.outline,
                    outlineVariant = colors.outline,
                    scrim = colors.scrim,
                    surfaceBright = colors.surface,
                    surfaceContainer = colors.background,
                    surfaceContainerHigh = colors.surface,
                    surfaceContainerHighest = colors.surface,
                    surfaceContainerLow = colors.surfaceVariant,
                    surfaceContainerLowest = colors.surface,
                    surfaceDim = if (colors.isDark) colors.background else colors.surface,
                )
            }

        // Maps the app typography onto the Material text styles
        val materialTypography =
            remember(tm) {
                // Each Material style reuses a TmTypography style, so some roles share one style,
                // e.g. bodyLarge and bodyMedium both take body.
                MaterialTypography(
                    displayLarge = tm.display,
                    displayMedium = tm.headline,
                    displaySmall = tm.title1,
                    headlineLarge = tm.headline,
                    headlineMedium = tm.title1,
                    headlineSmall = tm.title3,
                    titleLarge = tm.title3,
                    titleMedium = tm.title2,
                    titleSmall = tm.bodyStrong,
                    bodyLarge = tm.body,
                    bodyMedium = tm.body,
                    bodySmall = tm.callout,
                    labelLarge = tm.bodyStrong,
                    labelMedium = tm.callout,
                    labelSmall = tm.caption,
                )
            }
        MaterialTheme(
            colorScheme = colorScheme,
            shapes = TmShapes.shapes,
            typography = materialTypography,
        ) {
            // Makes onSurface the default text and icon color for everything in content that
            // doesn't set its own.
            CompositionLocalProvider(LocalContentColor provides colors.onSurface, content = content)
        }
    }

    @Composable
    fun setStatusBarColors(
        isDark: Boolean,
        statusOverride: Color,
        state: StateHolder?,
    ) {
        val view = LocalView.current
        // Layout previews have no real window to change, so the effect is skipped.
        if (view.isInEditMode) {
            return
        }
        // The most recently pushed override wins
        val localState = state?.overrides?.lastOrNull()?.third
        // A null holder or an empty override list gives a null override, and then statusOverride
        // and isDark alone decide the colors. SideEffect runs the applier after every successful
        // composition, so the window follows the latest state.
        SideEffect(
            StatusBarApplier(
                view,
                localState,
                statusOverride,
                isDark,
            ),
        )
    }

    @Composable
    fun tmTheme(
        isDark: Boolean,
        highContrast: Boolean =
            run {
                // This default runs in the caller's composition only when highContrast isn't
                // passed, so callers that pass it skip the observer entirely.
                val context = LocalContext.current
                // Seeded with the current setting so that the first frame is already right before
                // the observer reports anything.
                val highContrastState = remember(context) { mutableStateOf(isHighContrastEnabled(context)) }
                DisposableEffect(context) {
                    // The observer writes into the state, which recomposes its readers. onDispose
                    // unregisters it when the context changes or this leaves composition.
                    val unregister = observeHighContrast(context) { highContrastState.value = it }
                    onDispose { unregister() }
                }
                highContrastState.value
            },
        content: @Composable () -> Unit,
    ) {
        val localColor =
            if (isDark) {
                ColorSchemeTokens.darkColors
            } else {
                ColorSchemeTokens.lightColors
            }
        // Typography is always the default set. Only the colors and the high-contrast flag vary
        // with the arguments.
        CompositionLocalProvider(
            localColors provides localColor,
            localTypography provides Typography.defaultTypography,
            localHighContrast provides highContrast,
        ) {
            provideTypography(content)
        }
    }
}
