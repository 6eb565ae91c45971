/*
 * Drives a match's check-in page from CheckinViewModel's state. On entry it starts the view model
 * for the role and reports whether location permission is already granted; a system permission
 * request later feeds its answer back the same way. The primary button goes through SwitchLambda,
 * which can raise permissionRequested, and an effect then launches the request outside the click.
 * The body shows one of four states in order (loading, load error, success card, or the match with
 * a distance hint and one action button), and the view model's messages become toasts.
 */
package checkin

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat
import androidx.hilt.navigation.compose.hiltViewModel
import app.dispatch.SwitchLambda
import app.format.DisplayFormat
import app.format.LocalTmTypography
import app.theme.AppSpacing
import app.theme.LocalTmColors
import app.ui.components.ButtonVariant
import app.ui.components.LocalToast
import app.ui.components.TmButton
import com.cyrovia.app.feature.checkin.CheckinViewModel
import com.cyrovia.app.model.CheckinRole
import components.AppTopBar
import java.time.ZoneId

/**
 * The check-in page of a match (ScreenRouteLambda kinds 25 and 26): a member's 签到 or the host's 打卡 at the court,
 * once a location fix puts the user near it. [onBack] leaves the page; [onDone] closes the success card with the
 * match id.
 */
@Composable
fun CheckinRoute(
    role: CheckinRole,
    onBack: () -> Unit,
    onDone: (String) -> Unit,
    matchId: String,
    viewModel: CheckinViewModel = hiltViewModel(),
) {
    val state by viewModel.uiState.collectAsState()
    val context = LocalContext.current
    val toast = LocalToast.current
    // Set by the primary button (SwitchLambda kind 25, CheckinAction.RequestPermission) to ask for the location.
    val permissionRequested = remember { mutableStateOf(false) }
    // Requesting fine and coarse together lets the user grant approximate location only. A single
    // grant counts as permission, both in the entry check and in the launcher result.
    val locationPermissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
        viewModel.onPermission(result.values.any { it })
    }
    // Keyed on viewModel and role, so a role change runs start again; the permission check always
    // follows start.
    LaunchedEffect(viewModel, role) {
        viewModel.start(role)
        viewModel.onPermission(locationPermissions.any { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED })
    }
    // The flag is cleared before launching so the next press can raise it again. If it stayed
    // true, the effect's key would not change and a second request would never launch.
    LaunchedEffect(permissionRequested.value) {
        if (permissionRequested.value) {
            permissionRequested.value = false
            launcher.launch(locationPermissions)
        }
    }
    // Collects for as long as the page is composed, and each message shows once as a toast.
    LaunchedEffect(viewModel) { viewModel.messages.collect { toast.show(it) } }
    val onPrimary = SwitchLambda(25, viewModel, permissionRequested)
    val colors = LocalTmColors.current
    val typography = LocalTmTypography.current
    val verb = if (role == CheckinRole.Host) "打卡" else "签到"
    Column(Modifier.fillMaxSize()) {
        AppTopBar(if (role == CheckinRole.Host) "发起人打卡" else "球局签到", onBack = onBack)
        Column(Modifier.fillMaxWidth().padding(AppSpacing.md), verticalArrangement = Arrangement.spacedBy(AppSpacing.sm)) {
            val result = state.result
            // Branches are checked in order, so an error shows only after loading ends, and the
            // success card replaces the match details once result is set.
            when {
                state.isLoading -> CircularProgressIndicator()
                state.loadError != null -> {
                    Text(state.loadError.orEmpty(), color = colors.textTertiary, style = typography.body)
                    TmButton("重试", { viewModel.retry() }, variant = ButtonVariant.Secondary)
                }
                result != null -> {
                    Text(result.message, color = colors.textPrimary, style = typography.title2)
                    result.checkedInAt?.let { Text(it, color = colors.textSecondary, style = typography.body) }
                    if (result.participants.isNotEmpty()) {
                        Text("一起打球：" + result.participants.mapNotNull { it.name }.joinToString("、"), color = colors.textSecondary, style = typography.body)
                    }
                    // dismissSuccess runs before onDone, so the view model hears about the closed
                    // card before the page gets the match id.
                    TmButton("完成", { viewModel.dismissSuccess(); onDone(matchId) }, Modifier.fillMaxWidth())
                }
                else -> {
                    Text(state.matchTitle, color = colors.textPrimary, style = typography.title2)
                    // A blank venue or region is dropped along with its separator; with only a
                    // venue, just the venue name shows.
                    Text(listOf(state.venueName, state.region).filter { it.isNotBlank() }.joinToString(" · "), color = colors.textSecondary, style = typography.body)
                    Text(DisplayFormat.formatTimeRange(state.startMillis, state.endMillis, ZoneId.systemDefault()), color = colors.textSecondary, style = typography.body)
                    val distance = state.distanceMeters
                    // The hint follows the same priority as the button below: done, no permission,
                    // locating, distance, then the view model's warning or a default. A distance
                    // of 123.7 reads as 123 metres, because toInt truncates.
                    val hint = when {
                        state.hasCheckedIn -> "你已完成$verb"
                        !state.hasLocationPermission -> "需要定位权限才能$verb"
                        state.isLocating -> "正在定位…"
                        distance != null -> "距球场 ${distance.toInt()} 米"
                        else -> state.warning ?: "还没有获取到当前位置"
                    }
                    Text(hint, color = colors.textPrimary, style = typography.body)
                    // Without a distance fix the button relocates instead of checking in, and
                    // shows loading while locating. The check-in button appears only once a
                    // distance exists.
                    when {
                        state.hasCheckedIn -> TmButton("已$verb", {}, Modifier.fillMaxWidth(), enabled = false)
                        !state.hasLocationPermission -> TmButton("开启定位", { onPrimary(CheckinAction.RequestPermission) }, Modifier.fillMaxWidth())
                        distance == null -> TmButton("重新定位", { onPrimary(CheckinAction.Relocate) }, Modifier.fillMaxWidth(), loading = state.isLocating)
                        else -> TmButton(verb, { onPrimary(CheckinAction.CheckIn) }, Modifier.fillMaxWidth(), loading = state.isCheckingIn)
                    }
                }
            }
        }
    }
}
