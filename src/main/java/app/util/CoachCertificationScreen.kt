/*
 * Shows the coach certification page, which is either the result view or the form, chosen by the
 * view model's currentStep. On entry it refreshes the identity status and then loads any existing
 * application. A failed submit is toasted once per status and message pair. The form reads every
 * field straight from the view model and writes back through CertificationCallbacks kinds: 0 for
 * the level, 1 for the start year, 2 for the type and 3 for the chosen image. The view model
 * checks step 0 before the submit button is enabled.
 */
package app.util

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel
import app.coach.ui2.CertificationCallbacks
import app.format.LocalTmTypography
import app.theme.AppSpacing
import app.theme.LocalAppColors
import app.ui.components.AppButton
import app.ui.components.ButtonVariant
import app.ui.components.FormField
import app.ui.components.LocalToast
import app.ui.components.SelectableChip
import com.cyrovia.app.feature.coach.CoachCertificationViewModel
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import components.AppTopBar
import drawing.node.ResultListener
import java.time.Year
import media.CoilImageEngine
import util.findActivity

/**
 * The coach certification page (route coach_certification; RouteComposables tag 1): the real-name status, then the
 * certificate's type, level, photo and the year the coach started teaching; a submitted application shows its audit
 * status. [onGoVerify] opens real-name verification, [onSubmitted] follows a successful submit.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun CoachCertificationScreen(
    onBack: () -> Unit,
    onGoVerify: () -> Unit,
    onSubmitted: () -> Unit,
    viewModel: CoachCertificationViewModel = hiltViewModel(),
) {
    val context = LocalContext.current
    val colors = LocalAppColors.current
    val typography = LocalTmTypography.current
    val toast = LocalToast.current
    // Keyed on the view model, so these loads run once per view model. The identity refresh comes
    // first. Any failure of the status fetch is dropped, leaving the form as it was.
    LaunchedEffect(viewModel) {
        viewModel.refreshIdentityStatus()
        runCatching { viewModel.fetchAndApplyStatus(context) }
    }
    // A failed submit shows its message once (app/feedback/ActionCoroutine kind 8).
    LaunchedEffect(viewModel.auditStatus, viewModel.auditMessage) {
        // Both the status and the message must match, so a failure with an empty message shows no
        // toast.
        if (viewModel.auditStatus == "提交失败" && viewModel.auditMessage.isNotBlank()) toast.show(viewModel.auditMessage)
    }
    Column(Modifier.fillMaxSize().background(colors.background)) {
        AppTopBar("教练认证", onBack = onBack)
        Column(
            Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(horizontal = AppSpacing.screen, vertical = AppSpacing.lg),
            verticalArrangement = Arrangement.spacedBy(AppSpacing.lg),
        ) {
            // Any step from 1 up shows the audit result instead of the form. The finish button
            // only leaves the page.
            if (viewModel.currentStep >= 1) {
                Text(viewModel.auditStatus, color = colors.textPrimary, style = typography.title)
                Text(viewModel.auditMessage, color = colors.textSecondary, style = typography.body)
                AppButton("完成", onBack, Modifier.fillMaxWidth())
            } else {
                // A rejected application comes back to the form with the reason.
                if (viewModel.auditStatus == "已拒绝") Text(viewModel.auditMessage, color = colors.clay, style = typography.body)
                // The form is emitted straight into the scrolling column, so its fields share the
                // column's spacing.
                CertificationForm(viewModel, onGoVerify, onSubmitted)
            }
        }
    }
}

/** Step 0: the real-name status and the certificate's fields, then the submit. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun CertificationForm(viewModel: CoachCertificationViewModel, onGoVerify: () -> Unit, onSubmitted: () -> Unit) {
    val context = LocalContext.current
    val colors = LocalAppColors.current
    val typography = LocalTmTypography.current
    // The identity text turns green only when verified; otherwise it uses the secondary colour.
    Text(viewModel.identityMessage, color = if (viewModel.isIdentityVerified) colors.green else colors.textSecondary, style = typography.callout)
    // The verify button is hidden while identity is loading, so it does not flash for a user who
    // turns out to be verified.
    if (!viewModel.isIdentityVerified && !viewModel.isIdentityLoading) {
        AppButton("去实名认证", onGoVerify, Modifier.fillMaxWidth(), variant = ButtonVariant.Secondary)
    }
    FormField("证书种类") {
        FlowRow(horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm), verticalArrangement = Arrangement.spacedBy(AppSpacing.sm)) {
            // One chip per label in the view model's map, in the map's key order. Selecting a chip
            // passes the label, not its code, to callback kind 2.
            viewModel.certTypeCodeByLabel.keys.forEach { label ->
                SelectableChip(label, viewModel.certType == label, { CertificationCallbacks(2, viewModel)(label) })
            }
        }
    }
    FormField("证书等级") {
        // The level field stays disabled, with a hint to pick a type first, until a type is
        // chosen. Input is limited to 20 characters.
        FormField(
            viewModel.certLevel, { CertificationCallbacks(0, viewModel)(it) },
            placeholder = if (viewModel.certType.isBlank()) "请先选择证书种类" else "填写证书等级",
            enabled = viewModel.certType.isNotBlank(), maxLength = 20,
        )
    }
    FormField("证书照片") {
        AppButton(
            if (viewModel.certImageUri == null) "上传证书照片" else "已选择证书照片，点击更换",
            {
                // When the context has no activity behind it, findActivity gives null and the
                // button does nothing. The gallery allows one image, which goes to callback kind
                // 3.
                context.findActivity()?.let { activity ->
                    PictureSelector.create(activity)
                        .openGallery(SelectMimeType.ofImage())
                        .setSelectionMode(SelectModeConfig.SINGLE)
                        .setMaxSelectNum(1)
                        .setImageEngine(CoilImageEngine.instance)
                        .forResult(ResultListener(1) { CertificationCallbacks(3, viewModel)(it) })
                }
            },
            Modifier.fillMaxWidth(),
            variant = ButtonVariant.Tonal,
        )
    }
    FormField("开始执教年份") {
        // Whether the menu is open is kept only in this composable and is not saved in the view
        // model.
        var open by remember { mutableStateOf(false) }
        Box {
            AppButton("${viewModel.certStartYear} 年", { open = true }, Modifier.fillMaxWidth(), variant = ButtonVariant.Tonal)
            // Years are listed from the current year down to 1970, newest first. Picking one sets
            // it through kind 1 and closes the menu.
            DropdownMenu(open, { open = false }) {
                (Year.now().value downTo 1970).forEach { year ->
                    DropdownMenuItem({ Text("$year 年") }, { CertificationCallbacks(1, viewModel)(year); open = false })
                }
            }
        }
    }
    // Submit is enabled only while step 0 passes the view model's check and no submit is running.
    // The view model is handed the context and onSubmitted.
    AppButton(
        "提交认证",
        { viewModel.submit(context, onSubmitted) },
        Modifier.fillMaxWidth(),
        enabled = viewModel.isStepValid(0) && !viewModel.isSubmitting,
        loading = viewModel.isSubmitting,
    )
}
