/*
 * Shows a fixed confirmation page after a coach certification is submitted, with a top bar, a
 * title, a line of text and one button. The page keeps no state; onFinish is its only exit.
 */
package app.coach

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.format.LocalTmTypography
import app.theme.AppSpacing
import app.theme.LocalAppColors
import app.ui.components.AppButton
import components.AppTopBar

/** Shown once a coach certification is submitted (RouteComposables tag 2): the application waits for review. */
@Composable
fun CoachCertificationSuccessScreen(onFinish: () -> Unit) {
    val colors = LocalAppColors.current
    val typography = LocalTmTypography.current
    // The page fills the screen and paints the theme background behind the bar and the text.
    Column(Modifier.fillMaxSize().background(colors.background)) {
        // Back in the top bar also calls onFinish, so leaving by back or by 完成 behaves the same.
        AppTopBar("教练认证", onBack = onFinish)
        // The content is centred and spaced with the large step under the bar.
        Column(
            Modifier.fillMaxWidth().padding(horizontal = AppSpacing.screen, vertical = AppSpacing.xl),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(AppSpacing.lg),
        ) {
            Text("提交成功", color = colors.textPrimary, style = typography.title)
            Text("资质已提交，请等待审核", color = colors.textSecondary, style = typography.body)
            // The button spans the column's full width.
            AppButton("完成", onFinish, Modifier.fillMaxWidth())
        }
    }
}
