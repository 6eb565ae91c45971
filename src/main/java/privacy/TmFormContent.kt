package privacy

import androidx.compose.foundation.lazy.LazyListScope
import app.chat.ui.PrivacyErrorText
import app.ui.components.PrivacyItemSpacing
import app.ui.components.TmFormSection
import app.ui.components.TmOptionRow
import app.ui.components.TmToggleRow
import settings.ThemeModeOption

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
            // Branch order sets priority: an error beats pending, and pending beats the toggle.
            when {
                state.partnerError != null -> PrivacyErrorText(state.partnerError, onRetry)

                state.partnerPending -> {
                    // Disabled while loading or saving, so confirm cannot be triggered during a
                    // request.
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
 * Shows loadError as its own list item with a retry action.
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
 * Overload told apart by its parameters; it adds one item for the appearance section.
 */
private fun LazyListScope.TmFormContent(
    state: PrivacySafetyState,
    onThemeModeChange: (ThemeModeOption) -> Unit
) {
    item {
        TmFormSection(
            title = "外观"
        ) {
            PRIVACY_OPTIONS.forEachIndexed { index, option ->
                TmOptionRow(
                    title = option.label,
                    onClick = { onThemeModeChange(option) },
                    showChevron = false,
                    showCheckmark = true,
                    selected = option == state.themeMode
                )
                // Spacing goes only between rows, never after the last option.
                if (index < PRIVACY_OPTIONS.lastIndex) PrivacyItemSpacing()
            }
        }
    }
}
