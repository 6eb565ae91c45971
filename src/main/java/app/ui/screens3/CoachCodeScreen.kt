/*
 * Shows a share code as a card with a title, a QR image or a fallback, the code and its expiry,
 * plus save, share and regenerate buttons. All content comes from the view model's uiState flow,
 * and the buttons call back into the view model. The view model's one-shot events close the page.
 * The QR bitmap is decoded in the composable and kept until the code's base64 text changes. Save
 * depends on that decoded bitmap, while share and regenerate depend only on a code being present.
 * An optional bottom bar sits below the scrolling content, outside it.
 */
package app.ui.screens3

import android.graphics.BitmapFactory
import android.util.Base64
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import app.format.LocalTmTypography
import app.format.TmShapes
import app.theme.AppSpacing
import app.theme.LocalAppColors
import app.ui.components.ButtonSize
import app.ui.components.ButtonVariant
import app.ui.components.ClassFormatter
import app.ui.components.LoadingSpinner
import app.ui.components.LocalToast
import app.ui.components.TmButton
import app.ui.components.base64Payload
import app.ui.icons.AppIcons
import com.cyrovia.app.feature.coach.CoachCodeViewModel
import components.AppTopBar

/**
 * A share code (route coach_code/{type}?id={id}, ScreenContent kind 1; the workbench's 邀请学员 opens it through
 * NavActions 5 with type "coach"): the code's card as app/coach/ui2 StudentSearchContent kind 1 draws it (title, QR
 * or its fallback, save and share), the code itself with its expiry, and a fresh code on request. [type] and [id]
 * are the view model's own route arguments; a code that is gone closes the page with its message; [onSkip] leaves
 * for home.
 */
@Composable
fun CoachCodeScreen(
    type: String,
    id: String?,
    onBack: () -> Unit,
    onSkip: () -> Unit,
    bottomBar: (@Composable () -> Unit)? = null,
    viewModel: CoachCodeViewModel = hiltViewModel(),
) {
    val state by viewModel.uiState.collectAsState()
    val colors = LocalAppColors.current
    val typography = LocalTmTypography.current
    val toast = LocalToast.current
    // Keyed on the view model, so the collector starts once per view model and is not restarted by
    // recomposition. Every event closes the page, whether or not it carries a message to toast
    // first.
    LaunchedEffect(viewModel) {
        viewModel.events.collect { event ->
            event.message?.let { toast.show(it) }
            onBack()
        }
    }
    val code = state.code
    // Decoding is remembered per base64 string, so a recomposition does not decode the image
    // again. A payload that fails to decode, or bytes that BitmapFactory cannot read, give null
    // rather than an exception, and that null selects the fallback box below.
    val qr = remember(code?.qrcodeBase64) {
        base64Payload(code?.qrcodeBase64)?.let { payload ->
            runCatching { Base64.decode(payload, Base64.DEFAULT).let { BitmapFactory.decodeByteArray(it, 0, it.size)?.asImageBitmap() } }.getOrNull()
        }
    }
    // The share title is used when the server gave one; otherwise the view model's default is
    // used, so the header and the image description are never empty.
    val title = code?.shareTitle ?: viewModel.defaultTitle()
    Column(Modifier.fillMaxSize().background(colors.background)) {
        // Only the type "claim" gets the claim-code heading; any other type, including "coach",
        // gets the invite-code heading.
        AppTopBar(if (type == "claim") "认领码" else "邀请码", onBack = onBack, actions = {
            TmButton("跳过", onSkip, variant = ButtonVariant.Text, size = ButtonSize.S)
        })
        Column(
            Modifier.fillMaxWidth().weight(1f).verticalScroll(rememberScrollState()).padding(AppSpacing.screenPadding),
            verticalArrangement = Arrangement.spacedBy(AppSpacing.lg),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(title, color = colors.textPrimary, textAlign = TextAlign.Center, style = typography.titleSmall)
            Box(
                Modifier.size(220.dp).clip(TmShapes.medium).background(colors.surfaceVariant),
                contentAlignment = Alignment.Center,
            ) {
                // Loading wins over a bitmap left from earlier, so a regenerate shows the spinner
                // and not the old QR.
                if (state.loading) {
                    LoadingSpinner()
                } else if (qr != null) {
                    Image(qr, contentDescription = title, modifier = Modifier.fillMaxSize().padding(AppSpacing.md))
                } else {
                    Column(
                        Modifier.padding(AppSpacing.lg),
                        verticalArrangement = Arrangement.spacedBy(AppSpacing.sm, Alignment.CenterVertically),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        Icon(AppIcons.QrCodeUnavailable, contentDescription = null, tint = colors.textTertiary)
                        Text("二维码暂时没生成出来，可以先分享到微信", color = colors.textSecondary, textAlign = TextAlign.Center, style = typography.bodySmall)
                    }
                }
            }
            // The code line and the expiry line each appear only when the server sent that field.
            code?.code?.let { Text("邀请码 $it", color = colors.textPrimary, style = typography.title2) }
            code?.expiresAt?.let {
                // When the formatter cannot read the expiry it returns null, and the raw server
                // string is shown in its place.
                Text("有效期至 ${ClassFormatter.formatClassTimeInDefaultZone(it) ?: it}", color = colors.textSecondary, style = typography.callout)
            }
            // An error with a code already shown comes from a later action, so only the message
            // appears. Retry is offered only when no code was ever loaded.
            state.error?.let { error ->
                Text(error, color = colors.textSecondary, textAlign = TextAlign.Center, style = typography.callout)
                if (code == null) TmButton("重试", viewModel::retry, variant = ButtonVariant.Text, size = ButtonSize.S)
            }
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(AppSpacing.md)) {
                // Save needs the decoded bitmap and not just a code, so a code whose QR failed to
                // decode can be shared but not saved.
                TmButton(
                    "保存到相册", viewModel::save, Modifier.weight(1f), ButtonVariant.Tonal,
                    enabled = !state.loading && !state.busy && qr != null, loading = state.saving,
                )
                TmButton("分享到微信", viewModel::share, Modifier.weight(1f), enabled = code != null && !state.loading && !state.busy)
            }
            if (code != null) {
                // Regenerating is offered only once a code exists. Like save and share, it stays
                // disabled while a load or another action is running.
                TmButton("重新生成", viewModel::reset, variant = ButtonVariant.Text, size = ButtonSize.S, enabled = !state.loading && !state.busy)
            }
        }
        // The bottom bar is placed after the weighted scrolling column, so it stays fixed at the
        // bottom instead of scrolling with the card.
        bottomBar?.invoke()
    }
}
