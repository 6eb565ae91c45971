package app.chat.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Warning
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel
import app.theme.AppSpacing
import app.theme.LocalAppColors
import app.ui.components.EmptyState
import app.ui.components.LocalToast
import app.ui.components.SwitchRow
import app.ui.components.TmDivider
import app.ui.components.TmFormSection
import app.ui.components.TmOptionRow
import com.cyrovia.app.feature.privacy.PrivacySafetyViewModel
import components.AppTopBar
import components.rememberIsScrolled
import privacy.PrivacyOptions

/**
 * The privacy and safety page ("privacy_safety", ScreenRouteLambda kind 21). PrivacyUi.kt, which holds the
 * lowered original, stays out of the build (its closure is eleven files of minified layout code); this is
 * its screen written plainly over PrivacySafetyViewModel: who may message the user, the hidden profile,
 * the diary mention switch when the flag allows it, the appearance (theme mode), the blacklist and the user's reports.
 */
object PrivacyUi {
    @Composable
    fun PrivacySafetyScreen(
        onBack: () -> Unit,
        onOpenBlacklist: () -> Unit,
        onOpenMyReports: () -> Unit,
        model: PrivacySafetyViewModel = hiltViewModel(),
    ) {
        val state by model.state.collectAsState()
        val toast = LocalToast.current
        // The view model's messages (a saved change, a failed one) show as toasts.
        LaunchedEffect(model) { model.messages.collect { toast.show(it) } }
        val scroll = rememberScrollState()
        Column(Modifier.fillMaxSize().background(LocalAppColors.current.background)) {
            AppTopBar("隐私与安全", onBack = onBack, scrolled = rememberIsScrolled(scroll))
            val settings = state.settings
            when {
                settings == null && state.loadError != null ->
                    EmptyState("设置没加载出来", message = state.loadError, icon = Icons.Outlined.Warning, actionLabel = "重试", onAction = model::load)
                settings == null -> CircularProgressIndicator(Modifier.padding(AppSpacing.page))
                else -> Column(
                    Modifier.weight(1f).verticalScroll(scroll).padding(horizontal = AppSpacing.page, vertical = AppSpacing.md),
                    verticalArrangement = Arrangement.spacedBy(AppSpacing.lg),
                ) {
                    TmFormSection("谁可以私信我") {
                        settings.dmPolicyOptions.forEachIndexed { index, policy ->
                            if (index > 0) TmDivider()
                            TmOptionRow(
                                policy.label, { model.setDmPolicy(policy) }, showChevron = false, showCheckmark = true,
                                selected = settings.dmPolicy == policy,
                            )
                        }
                    }
                    TmFormSection("主页") {
                        SwitchRow("隐藏个人主页", settings.hideProfile, model::setHideProfile)
                        if (model.flags.diaryMention) {
                            TmDivider()
                            SwitchRow("允许在日记里 @ 我", settings.allowDiaryMention, model::setAllowDiaryMention)
                        }
                    }
                    // The appearance choice is local: the view model keeps it in preferences and the theme flow.
                    TmFormSection("外观") {
                        PrivacyOptions.PRIVACY_OPTIONS.forEachIndexed { index, mode ->
                            if (index > 0) TmDivider()
                            TmOptionRow(mode.label, { model.setThemeMode(mode) }, showChevron = false, showCheckmark = true, selected = state.themeMode == mode)
                        }
                    }
                    TmFormSection("安全") {
                        TmOptionRow("黑名单", onOpenBlacklist)
                        TmDivider()
                        TmOptionRow("我的举报", onOpenMyReports)
                    }
                }
            }
        }
    }
}
