/*
 * Builds the privacy settings page as a lambda that appends items to a lazy list. privacySections
 * reads flags, state and actions and fixes the order. A loading or error placeholder shows until
 * settings exist, and after that the messaging and profile sections. Partner discovery follows
 * when available, then appearance and safety, which are appended whether or not settings loaded.
 * The two private TmFormContent overloads and PrivacyErrorItem each add exactly one item, so the
 * caller alone decides where they appear.
 */
package privacy

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.ui.Modifier
import app.theme.AppSpacing
import app.ui.components.SwitchRow
import app.ui.components.TmDivider
import app.chat.ui.PrivacyErrorText
import app.ui.components.PrivacyItemSpacing
import app.ui.components.TmFormSection
import app.ui.components.TmOptionRow
import app.ui.components.TmToggleRow
import app.format.ThemeMode

/**
 * Partner section. An error outranks the pending state, which outranks the hidden toggle, so
 * exactly one row shows.
 */
private fun LazyListScope.TmFormContent(
    state: PrivacySafetyState,
    onPartnerHiddenChange: (Boolean) -> Unit,
    onConfirmLongTermVisibility: () -> Unit,
    onRetry: () -> Unit
) {
    item {
        TmFormSection(
            title = "找搭子"
        ) {
            when {
                state.partnerError != null -> PrivacyErrorText(state.partnerError, onRetry)

                // The confirm row is disabled while partner data loads or saves, so it cannot be
                // tapped again while a request runs.
                state.partnerPending -> {
                    TmOptionRow(
                        title = "尚未选择长期公开",
                        onClick = { onConfirmLongTermVisibility() },
                        description = "确认公开设置，原有公开日期按原有效期展示",
                        enabled = !state.partnerLoading && !state.partnerSaving
                    )
                }

                else -> TmToggleRow(
                    title = "在找搭子里隐身",
                    checked = state.partnerHidden,
                    onCheckedChange = onPartnerHiddenChange,
                    description = "隐身后仍可浏览和联系球友；想打的日期、隐藏主页和私信设置分别管理",
                    loading = state.partnerLoading || state.partnerSaving
                )
            }
        }
    }
}

/**
 * Called only when settings are null and loadError is set.
 */
private fun LazyListScope.PrivacyErrorItem(
    state: PrivacySafetyState,
    onRetry: () -> Unit
) {
    item {
        PrivacyErrorText(state.loadError, onRetry)
    }
}

/**
 * Appearance section: one checkmark row per option, and the row equal to state.themeMode is marked
 * selected.
 */
private fun LazyListScope.TmFormContent(
    state: PrivacySafetyState,
    onThemeModeChange: (ThemeMode) -> Unit
) {
    item {
        TmFormSection(
            title = "外观"
        ) {
            PrivacyOptions.PRIVACY_OPTIONS.forEachIndexed { index, option ->
                TmOptionRow(
                    title = option.label,
                    onClick = { onThemeModeChange(option) },
                    showChevron = false,
                    showCheckmark = true,
                    selected = option == state.themeMode
                )
                // Spacing goes only between rows. With three options it follows index 0 and 1 but
                // not index 2.
                if (index < PrivacyOptions.PRIVACY_OPTIONS.lastIndex) PrivacyItemSpacing()
            }
        }
    }
}

/**
 * The privacy page's sections, in PrivacySettingsContent's list (the merged section lambda, ComposeLambda
 * kind 28, written plainly): the load error, who may message the user, the hidden profile and the diary
 * mention switch when its flag allows, partner discovery, the appearance, the blacklist and the user's reports.
 */
fun privacySections(
    flags: PrivacySafetyFlags,
    state: PrivacySafetyState,
    actions: PrivacySafetyActions,
): LazyListScope.() -> Unit = {
    val settings = state.settings
    if (settings == null) {
        // Without settings the page shows only a retry error or a spinner instead of the messaging
        // and profile sections, and the later sections still follow.
        if (state.loadError != null) PrivacyErrorItem(state, actions.onRetry::invoke)
        else item { CircularProgressIndicator(Modifier.padding(AppSpacing.page)) }
    } else {
        item {
            TmFormSection("谁可以私信我") {
                settings.dmPolicyOptions.forEachIndexed { index, policy ->
                    if (index > 0) TmDivider()
                    // Every policy row is disabled while state.saving is non-null, meaning while
                    // any save is in progress.
                    TmOptionRow(
                        policy.label, { actions.onDmPolicy(policy) }, showChevron = false, showCheckmark = true,
                        selected = settings.dmPolicy == policy, enabled = state.saving == null,
                    )
                }
            }
        }
        item {
            TmFormSection("主页") {
                SwitchRow("隐藏个人主页", settings.hideProfile, actions.onHideProfile::invoke)
                // The diary mention switch and its divider appear only when the flag is on.
                if (flags.diaryMention) {
                    TmDivider()
                    SwitchRow("允许在日记里 @ 我", settings.allowDiaryMention, actions.onAllowDiaryMention::invoke)
                }
            }
        }
    }
    if (state.partnerFeatureAvailable) {
        // The confirm action is routed to onPartnerHidden(false), so confirming long-term
        // visibility makes the user visible through the same action as the toggle.
        TmFormContent(state, actions.onPartnerHidden::invoke, { actions.onPartnerHidden(false) }, actions.onRetry::invoke)
    }
    TmFormContent(state, actions.onThemeMode::invoke)
    item {
        TmFormSection("安全") {
            TmOptionRow("黑名单", actions.onOpenBlacklist::invoke)
            TmDivider()
            TmOptionRow("我的举报", actions.onOpenMyReports::invoke)
        }
    }
}
