/*
 * Shows the report form for one target and wires it to ReportViewModel. The form reads the view
 * model's uiState, and its actions call back into the view model. Its events stream calls
 * onSubmitted and its messages stream feeds toasts. Picking an image may set permissionRequested,
 * which launches the photo permission request; the result goes to ScreenContentLambda with tag 1,
 * together with the scope, the flag, the context, the view model and the toast.
 */
package com.cyrovia.app.data.repository

import android.Manifest
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel
import app.action.ImagePickerAction
import app.action.ReportActions
import app.format.LocalTmTypography
import app.theme.AppSpacing
import app.theme.LocalTmColors
import app.ui.components.LocalToast
import app.ui.components.TmButton
import com.cyrovia.app.feature.report.ReportViewModel
import components.AppTopBar
import screens.ScreenContentLambda

/**
 * The report route (RouteComposables tag 0): the report form for [targetType] [targetId] over the
 * report view model that Hilt registers.
 */
@Composable
fun ReportBottomSheet(
    targetType: String,
    targetId: String,
    reportedUserId: String?,
    sourcePage: String?,
    onDismiss: () -> Unit,
    onSubmitted: () -> Unit,
    viewModel: ReportViewModel = hiltViewModel(),
) = ReportRoute(targetType, targetId, reportedUserId, sourcePage, onDismiss, onSubmitted, viewModel)

/**
 * The report form for one target: the reasons to pick from, a description, an optional screenshot
 * and the submit button. [onSubmitted] runs once the report is received.
 */
@Composable
fun ReportRoute(
    targetType: String,
    targetId: String,
    reportedUserId: String?,
    sourcePage: String?,
    onDismiss: () -> Unit,
    onSubmitted: () -> Unit,
    viewModel: ReportViewModel,
) {
    // Drives both the list body and the submit button's enabled and loading states.
    val state by viewModel.uiState.collectAsState()
    val context = LocalContext.current
    val toast = LocalToast.current
    // Handed to the permission result handler, so it can launch work after the dialog closes.
    val scope = rememberCoroutineScope()
    // Set by the pick-image action when the photo permission is still to be asked for.
    val permissionRequested = remember { mutableStateOf(false) }
    // The permission depends on the API level: on API 34 this asks for READ_MEDIA_IMAGES, on API
    // 30 for READ_EXTERNAL_STORAGE.
    val permissions = listOf(if (Build.VERSION.SDK_INT >= 33) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.READ_EXTERNAL_STORAGE)
    val permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
        ScreenContentLambda(scope, permissionRequested, context, viewModel, toast, 1)(it)
    }
    // Keyed on the flag's value, so it reruns only when the flag flips, and it launches only when
    // the flag is true.
    LaunchedEffect(permissionRequested.value) {
        if (permissionRequested.value) permissionLauncher.launch(permissions.toTypedArray())
    }
    // setTarget runs before collecting, because collect suspends for as long as the effect lives;
    // each event calls onSubmitted. It restarts when the view model or targetType changes.
    LaunchedEffect(viewModel, targetType) {
        viewModel.setTarget(targetType)
        viewModel.events.collect { onSubmitted() }
    }
    // Kept as its own effect: placed after events.collect above, it would never be reached.
    LaunchedEffect(viewModel) { viewModel.messages.collect { toast.show(it) } }
    val actions = ReportActions(viewModel::selectType, viewModel::setDescription, viewModel::clearImage)
    val pickImage = ImagePickerAction(permissions, context, viewModel, permissionRequested)
    val typography = LocalTmTypography.current
    val colors = LocalTmColors.current
    Column(Modifier.fillMaxSize()) {
        AppTopBar("举报", onBack = onDismiss)
        LazyColumn(Modifier.weight(1f).fillMaxWidth()) {
            // ScreenContentLambda with tag 0 draws the list body into this LazyListScope from the
            // state, actions and picker.
            ScreenContentLambda(typography, colors, state, actions, pickImage, 0)(this)
        }
        // The submit button is enabled only once a reason is picked, and its tap passes all four
        // target arguments.
        TmButton(
            "提交",
            { viewModel.submitReport(targetType, targetId, reportedUserId, sourcePage) },
            Modifier.fillMaxWidth().padding(AppSpacing.md),
            enabled = state.selectedReason.isNotBlank(),
            loading = state.isSubmitting,
        )
    }
}
