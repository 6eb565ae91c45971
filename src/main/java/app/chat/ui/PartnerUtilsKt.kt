/*
 * Builds the partner-discovery gate as Compose dialogs and a sheet, and provides scroll,
 * float-animation, path-splitting, profile-validation, notification-mapping and truncation helpers
 * used elsewhere. In the gate, two state flows from the view model drive which of a load-error
 * dialog, a setup sheet, a location picker and a consent dialog appears. The other functions stand
 * alone, apart from `isProfileComplete` reusing `validateProfile` and `toNotification` reusing
 * `parseJsonMap`.
 */
package app.chat.ui

import androidx.compose.foundation.MutatePriority
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel
import com.cyrovia.app.data.appwrite.NotificationDocument
import com.cyrovia.app.data.appwrite.UserDocument
import com.cyrovia.app.data.appwrite.parseAppwriteDatetime
import com.cyrovia.app.data.model.LocationSelection
import com.cyrovia.app.feature.partner.PartnerDiscoveryGateViewModel
import java.io.File
import kotlin.jvm.internal.Ref
import notifications.NotificationItem
import org.json.JSONObject
import u.q1_2
import app.viewmodel.g1_2
import app.viewmodel.i1_2
import app.viewmodel.v1_2
import app.circles.ui.ComposeContentLambda
import app.home.ui.ScreenSlotLambda
import app.partner.ConstantAction
import app.partner.DiscoveryGateAction
import app.partner.DiscoveryGateLambda
import app.ui.components.ComposeHelpers
import app.ui.internal.WindowStateAction
import app.ui.screens2.ScreenHelpers
import app.profile.ui.ProfileOptions

/**
 * Lateinit, so reading it before it is assigned throws UninitializedPropertyAccessException.
 */
lateinit var cardShape: w1.f_2

lateinit var dialogShape: w1.f_2

@Composable
fun drawBoxedContent(modifier: Modifier, content: vg.c_2) {
    a0.b_2.b(androidx.compose.ui.draw.a_2.a(modifier, content))
}

@Composable
fun partnerDiscoveryGate(
    expanded: Boolean,
    model: PartnerDiscoveryGateViewModel = hiltViewModel(),
) {
    // Keyed on `expanded`, so the effect restarts on each toggle, and it still runs while
    // collapsed because it sits before the early return.
    LaunchedEffect(expanded, DiscoveryGateLambda(model, expanded, null))
    val discoveryState = bj.e_2.q(model.discovery)
    val setupState = bj.e_2.q(model.setup)
    if (!expanded) return

    val profile = discoveryState.value.profile
    // The gate is closed while the profile is still null, so nothing but the load-error dialog can
    // appear before loading.
    val gate = profile != null && (profile.needsConfirmation || discoveryState.value.confirmationSource != null)
    // Example: gate open, `needsBasicProfile` false, `cityCode` " " gives needsSetup true, because
    // blank counts as missing.
    val needsSetup = gate && (profile?.needsBasicProfile == true || profile?.cityCode.isNullOrBlank())
    LaunchedEffect(needsSetup, DiscoveryGateLambda(needsSetup, model, null))
    val busy = setupState.value.saving || discoveryState.value.saving
    // Retry calls `load`; dismiss calls `deferLoadError`, which hides this dialog through
    // `deferredLoadError`.
    val showLoadError = profile == null && discoveryState.value.error != null && !setupState.value.deferredLoadError
    ComposeHelpers.ConfirmDialog(
        showLoadError,
        "找搭子设置没加载出来",
        "重试",
        model::load,
        model::deferLoadError,
        message = "公开状态尚未确认，你可以重试，或继续使用其他功能。",
        dismissText = "稍后再试",
        loading = discoveryState.value.loading,
    )
    ComposeHelpers.TitledSheet(
        needsSetup,
        ConstantAction.UNIT_ACTION,
        title = "认识一下球场上的你",
        dismissible = false,
        content = ComposeContentLambda(7, model, setupState, discoveryState, busy),
    )
    val showLocationPicker =
        needsSetup &&
                setupState.value.showLocationPicker
    // `loading` is shown only while regions are empty and there is no error, so a failed region
    // fetch shows the error and retry instead.
    ScreenHelpers.LocationPickerDialog(
        regions = setupState.value.regions,
        locationSelection = setupState.value.location,
        onDismiss = DiscoveryGateAction(model, 5),
        onSelect = model::setLocation,
        show = showLocationPicker,
        loading = setupState.value.regions.isEmpty() && setupState.value.error == null,
        error =
            setupState.value.error,
        onRetry =
            DiscoveryGateAction(model, 0),
    )
    // Shown only when `needsSetup` is false, so this consent dialog and the setup sheet are never
    // open together.
    ComposeHelpers.ConfirmDialog(
        gate && !needsSetup,
        "让球友在找搭子里看到你",
        "同意并公开",
        DiscoveryGateAction(model, 1),
        WindowStateAction(busy, model, 5),
        dismissText = "暂时隐身",
        loading = busy,
        destructive = false,
        content = ScreenSlotLambda(12, setupState, discoveryState),
    )
}

/**
 * Non-reverse with threshold 10 and viewportEnd 100: position 4 gives 10-4=6, position 95 gives 0,
 * position 50 gives 10, and position 120 gives -20.
 */
fun computeScrollDelta(threshold: Int, position: Int, viewportEnd: Int, reverse: Boolean): Int {
    return if (position >= viewportEnd) {
        if (reverse) 0 else viewportEnd - position
    } else if (if (reverse) viewportEnd - position > threshold else position <= threshold) {
        if (reverse) threshold else threshold - position
    } else if (if (reverse) position > threshold else viewportEnd - position <= threshold) {
        if (reverse) viewportEnd - position else 0
    } else {
        if (reverse) threshold - position else threshold
    }
}

suspend fun v1_2.animateFloat(velocity: Float, animationSpec: q1_2): Float {
    val ref = Ref.FloatRef()
    // `ref` is handed to g1_2 and read after `d` returns; if nothing writes it, the result is 0f.
    d(MutatePriority.Default, g1_2(velocity, animationSpec, ref, null))
    return ref.element
}

suspend fun v1_2.applyFloat(value: Float): Float {
    val ref = Ref.FloatRef()
    // Same pattern as `animateFloat`: the result is whatever ends up in `ref`, and 0f by default.
    d(MutatePriority.Default, i1_2(ref, value, null))
    return ref.element
}

/**
 * With `\` as separator, "\\\\srv\\share\\a" gives 12 (root up to and including the share
 * separator), "C:\\x" gives 3, and "a\\b" gives 0.
 */
fun String.rootLength(): Int {
    val path = this
    val sep = File.separatorChar
    val firstSep = path.indexOf(sep, 0)
    return if (firstSep == 0) {
        // Starts with a separator
        if (path.length > 1 && path[1] == sep) {
            // UNC path \\server\share
            val serverEnd = path.indexOf(sep, 2)
            if (serverEnd >= 0) {
                val shareEnd = path.indexOf(sep, serverEnd + 1)
                // A share with no trailing separator makes the whole string the root.
                if (shareEnd >= 0) shareEnd + 1 else path.length
            } else 1
        } else {
            1
        }
    } else if (firstSep > 0 && path[firstSep - 1] == ':') {
        firstSep + 1
    } else if (firstSep == -1 && eh.l_2.q0(path, ':')) {
        path.length
    } else {
        0
    }
}

val File.splitPath: tg.b_2
    get() {
        val path = this.path
        val rootLength = path.rootLength()
        // For a relative path, rootLength is 0 and the root is File("").
        val rootPart = File(path.substring(0, rootLength))
        val rest = path.substring(rootLength)
        val components = if (rest.isEmpty()) {
            emptyList()
        } else {
            // With '/', "/a/b" gives root "/" and components [a, b]; a trailing separator adds an
            // empty component.
            rest.split(File.separatorChar).map { File(it) }
        }
        return tg.b_2(rootPart, components)
    }

/**
 * Lightweight form-validation for required profile fields. Returns the first
 * Chinese error message, or null when everything's filled.
 */
fun validateProfile(
    location: LocationSelection?,
    ratingYears: Double?,
    avatarUrl: String?,
    nickname: String?,
    gender: String?,
): String? {
    // Checks run in order, and only the first failing field's message is returned.
    return when {
        avatarUrl.isNullOrBlank() || eh.l_2.l0(avatarUrl, "/default/default_avatar", false) -> "请上传头像"
        nickname.isNullOrBlank() -> "请输入昵称"
        // A null gender is not in the list, so it fails here.
        gender !in listOf("male", "female") -> "请选择性别"
        location == null || location.province.isBlank() || location.city.isBlank() -> "请选择所在地区"
        // The range is inclusive: 1.0 and 7.0 pass, 0.5 fails, and NaN is rejected by the isFinite
        // check.
        ratingYears == null || !ratingYears.isFinite() || ratingYears !in 1.0..7.0 -> "请选择自评水平"
        else -> null
    }
}

fun isProfileComplete(user: UserDocument): Boolean {
    // The rating is normalized first, so whatever `normalizeRating` returns, including null, is
    // what gets checked against 1.0..7.0.
    return validateProfile(user.location, ProfileOptions.normalizeRating(user.ntrp), user.avatar, user.nickname, user.gender) == null
}

fun parseJsonMap(json: String?): Map<String, Any?> {
    // Both null or blank input and malformed JSON return an empty map rather than throwing.
    if (json.isNullOrBlank()) return emptyMap()
    return try {
        val obj = JSONObject(json)
        val map = mutableMapOf<String, Any?>()
        for (key in obj.keys()) {
            // Values are kept as `opt` returns them, so nested objects stay JSONObject or
            // JSONArray, and JSON null stays JSONObject.NULL.
            map[key] = obj.opt(key)
        }
        map
    } catch (e: Exception) {
        emptyMap()
    }
}

fun NotificationDocument.toNotification(): NotificationItem {
    val createdAtRaw = created_at.orEmpty()
    return NotificationItem(
        id = notification_id,
        title = title,
        body = body,
        type = type,
        category = category,
        refType = ref_type,
        refId = ref_id,
        createdAt = createdAtRaw,
        createdAtMillis = createdAtRaw.takeIf { it.isNotBlank() }?.parseAppwriteDatetime() ?: 0L,
        isRead = is_read,
        extraData = parseJsonMap(extra_data),
        rawExtraData = extra_data,
    )
}

fun truncateCodePoints(value: String): String {
    // A string of at most 40 chars has at most 40 code points, so it can be returned unchanged.
    if (value.length <= 40) return value

    var end = 0
    var codePointCount = 0
    while (end < value.length && codePointCount < 40) {
        // Advancing by `charCount` keeps surrogate pairs whole. For example, an emoji plus 39
        // letters is 41 chars but 40 code points, so the whole string is returned.
        end += Character.charCount(value.codePointAt(end))
        codePointCount++
    }
    return value.substring(0, end)
}
