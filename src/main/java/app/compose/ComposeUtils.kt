package app.compose

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.ui.components.ButtonSize
import app.ui.components.ButtonVariant
import app.ui.components.TmButton

object ComposeUtils {
    /** The login screen's WeChat login; it shows a spinner while [loading] (WeChat is being opened). */
    @Composable
    fun WechatLoginButton(enabled: Boolean, loading: Boolean, onClick: () -> Any?) {
        TmButton("微信登录", { onClick() }, Modifier.fillMaxWidth(), ButtonVariant.Secondary, ButtonSize.L, enabled, loading)
    }
}
