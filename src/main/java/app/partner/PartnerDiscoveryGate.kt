package app.partner

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel
import app.theme.AppSpacing
import app.theme.LocalAppColors
import app.ui.components.ButtonVariant
import app.ui.components.ComposeHelpers
import com.cyrovia.app.feature.partner.PartnerDiscoveryGateViewModel
import pickers.LocationPickerSheet

private const val DISCOVERY_DISCLOSURE = "同意后，所有已登录球友可在全国“找搭子”中看到你公开的昵称、头像、性别、水平、城市和区、单双打偏好、宣言、可选日期，以及已实名标识和信用等级。未隐藏主页时还会展示相册、好评标签、常去球场和常打时段。不展示手机号或精确位置。公开会持续到你主动开启隐身，不随日期到期下线；未选日期显示“时间可商量”。隐身后仍可浏览和联系球友，主页和私信设置可分别管理。"

/**
 * The partner discovery gate over the partner page, as the first commit's partnerDiscoveryGate
 * (app/chat/ui/PartnerUtilsKt.kt, out of the build) draws it: for a signed-in user ([expanded]) whose
 * settings still need confirming, the set-up form (its kind 7 of app/circles/ui/ComposeContentLambda.kt)
 * when the nickname or city is missing, else the consent dialog; a failed load offers a retry.
 */
@Composable
fun partnerDiscoveryGate(expanded: Boolean, model: PartnerDiscoveryGateViewModel = hiltViewModel()) {
    LaunchedEffect(expanded) { model.onAuthenticated(expanded) }
    val discoveryState = model.discovery.collectAsState()
    val setupState = model.setup.collectAsState()
    if (!expanded) return
    val colors = LocalAppColors.current
    val profile = discoveryState.value.profile
    val gate = profile != null && (profile.needsConfirmation || discoveryState.value.confirmationSource != null)
    val needsSetup = gate && (profile?.needsBasicProfile == true || profile?.cityCode.isNullOrBlank())
    LaunchedEffect(needsSetup) { if (needsSetup) model.prepareSetup() }
    val busy = setupState.value.saving || discoveryState.value.saving
    val showLoadError = profile == null && discoveryState.value.error != null && !setupState.value.deferredLoadError
    ComposeHelpers.ConfirmDialog(showLoadError, "找搭子设置没加载出来", "重试", model::load, model::deferLoadError,
        message = "公开状态尚未确认，你可以重试，或继续使用其他功能。", dismissText = "稍后再试", loading = discoveryState.value.loading)
    ComposeHelpers.TitledSheet(needsSetup, {}, title = "认识一下球场上的你", dismissible = false) {
        Column(Modifier.verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(AppSpacing.md)) {
            Text("填写昵称和所在城市，让同城球友找到你", color = colors.textSecondary)
            OutlinedTextField(setupState.value.nickname, model::setNickname, Modifier.fillMaxWidth(), label = { Text("昵称") }, singleLine = true)
            Row(Modifier.fillMaxWidth().clickable { model.showLocationPicker(true) }) {
                Text("所在城市", Modifier.weight(1f), color = colors.textPrimary)
                Text(setupState.value.location?.displayFull() ?: "请选择城市", color = colors.textSecondary)
            }
            Text(DISCOVERY_DISCLOSURE, color = colors.textSecondary)
            (setupState.value.error ?: discoveryState.value.error)?.let { Text(it, color = colors.danger) }
            ComposeHelpers.TmButton("同意并公开", { model.decide(true) }, Modifier.fillMaxWidth(), loading = busy)
            ComposeHelpers.TmButton("暂时隐身，稍后完善", { model.decide(false) }, Modifier.fillMaxWidth(), variant = ButtonVariant.Tonal, enabled = !busy)
        }
    }
    LocationPickerSheet.sheet(setupState.value.regions, setupState.value.location, { model.showLocationPicker(false) }, model::setLocation,
        null, needsSetup && setupState.value.showLocationPicker, false, "所在城市", null, null)
    // The consent dialog comes only once the set-up is complete, so the two never show together.
    ComposeHelpers.ConfirmDialog(gate && !needsSetup, "让球友在找搭子里看到你", "同意并公开", { model.decide(true) }, { if (!busy) model.decide(false) },
        dismissText = "暂时隐身", loading = busy, destructive = false, content = { Text(DISCOVERY_DISCLOSURE, color = colors.textSecondary) })
}
