/*
 * Shows device, system, app version and session details as a column of info rows inside a form
 * section. The section's notice text invites the user to sign out of this device.
 */
package app.feedback

import android.os.Build
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.lazy.LazyItemScope
import app.ui.components.TmFormSection

@Composable
fun ColumnScope.DeviceInfoSection(deviceName: String, appVersion: String, sessionId: String) {
    // Blank names and versions fall back to fixed placeholder text so a row never shows empty.
    InfoRow("当前设备", deviceName.ifBlank { "Android 设备" })
    SectionSpacer()
    InfoRow("系统版本", "Android ${Build.VERSION.RELEASE}")
    SectionSpacer()
    InfoRow("应用版本", appVersion.ifBlank { "未知版本" })
    SectionSpacer()
    // The session id is shown as given, with no blank fallback.
    InfoRow("会话标识", sessionId)
}

@Composable
fun LazyItemScope.DeviceInfoNotice(deviceName: String, appVersion: String, sessionId: String) {
    TmFormSection(
        infoText = "如果你怀疑账号异常，可以立即退出当前设备并重新登录。",
        content = { DeviceInfoSection(deviceName, appVersion, sessionId) }
    )
}
