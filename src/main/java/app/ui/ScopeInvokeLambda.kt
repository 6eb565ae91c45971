/*
 * Composes ComposeUtils.WechatLoginButton with the captured enabled, expanded and handler, passing
 * x0.d_2.a0(1) as its last argument in place of changed.
 */
package app.ui

import androidx.compose.runtime.Composer
import app.compose.ComposeUtils

class ScopeInvokeLambda(
    private val enabled: Boolean,
    private val expanded: Boolean,
    private val handler: ViewModelActionRef,
    flags: Int
) : Function2<Composer, Int, Unit> {
    override operator fun invoke(composer: Composer, changed: Int): Unit {
        val updatedFlags = x0.d_2.a0(1)
        ComposeUtils.WechatLoginButton(enabled, expanded, handler, composer, updatedFlags)
    }
}
