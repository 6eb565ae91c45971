package app.feedback

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import app.ui.components.SectionHeader
import app.action.ActionDispatcher
import app.action.NoArgActionDispatcher
import app.format.LocalTmTypography
import app.theme.AppSpacing
import app.theme.LocalAppColors
import app.ui.components.ButtonVariant
import app.ui.components.ComposeHelpers
import app.ui.components.TmButton
import app.ui.util.composeWith

/** The settings' first page (SettingsScreenContent's body): SettingsListContent2's sections in one list. */
@Composable
fun SettingsMainList(
    modifier: Modifier, listState: LazyListState, version: String, locationEnabled: Boolean, onLocationChanged: ActionDispatcher,
    onSecurity: () -> Unit, onPrivacy: () -> Unit, onNotifications: () -> Unit, onAgreements: () -> Unit, onAbout: () -> Unit,
    onHelp: () -> Unit, onLogout: NoArgActionDispatcher, onDeleteAccount: () -> Unit, loggingOut: Boolean,
) = LazyColumn(
    modifier, listState, PaddingValues(AppSpacing.lg), verticalArrangement = Arrangement.spacedBy(AppSpacing.lg),
    content = SettingsListContent2(
        locationEnabled, onLocationChanged, onSecurity, onPrivacy, onNotifications, onAgreements, onHelp, version, onAbout,
        loggingOut, onLogout, onDeleteAccount,
    ),
)

/** The list's last item: 退出登录 (退出中… while it runs) and 注销账号. */
@Composable
fun SettingsLogoutButtons(loggingOut: Boolean, onLogout: () -> Unit, onDeleteAccount: () -> Unit) =
    Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(AppSpacing.md), horizontalAlignment = Alignment.CenterHorizontally) {
        TmButton(if (loggingOut) "退出中…" else "退出登录", onLogout, Modifier.fillMaxWidth(), ButtonVariant.Tonal, loading = loggingOut)
        TmButton("注销账号", onDeleteAccount, variant = ButtonVariant.Text)
    }

/** A form row of a label and its value (the login method, the phone, the version ...). */
@Composable
fun InfoRow(label: String, value: String?) =
    Row(Modifier.fillMaxWidth().padding(horizontal = AppSpacing.lg, vertical = AppSpacing.md), verticalAlignment = Alignment.CenterVertically) {
        Text(label, Modifier.weight(1f), color = LocalAppColors.current.textPrimary, style = LocalTmTypography.current.body)
        Text(value.orEmpty(), color = LocalAppColors.current.textSecondary, style = LocalTmTypography.current.body)
    }

/** InfoRow as lowered code calls it. */
@JvmName("infoRowLowered")
fun InfoRow(label: String, value: String?, composer: Composer, changed: Int) = composeWith(composer) { InfoRow(label, value) }

/** The divider between two info rows. */
@Composable
fun SectionSpacer() = ComposeHelpers.FormDivider()

/** Draws a sheet's scrim (scrimModifier): the scrim colour over the area behind the sheet. */
class ScrimDrawer(private val color: Color, private val onDismiss: () -> Unit, private val immersive: Boolean) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) = scope.drawRect(color)
}

/** A list's header row: its title with a value at the end (the profile's 动态 with its count). */
@Composable
fun DividerRow(title: String, modifier: Modifier = Modifier, value: String? = null) = SectionHeader(title, modifier, trailing = value)

/** The settings' shared section bodies: the about card's texts and the loading rows. */
object SectionContents {
    val itemContent = composableLambdaInstance(-1123507318, false, ProfileSectionLambda.ABOUT_CARD)
    val rowContent = composableLambdaInstance(1409120851, false, ProfileSectionLambda.PLACEHOLDER_ROWS)
}

/** [content] on a section's card, as lowered code calls it (the 关于我们 card). */
fun SectionCard(content: ComposableLambda, composer: Composer, changed: Int) =
    composeWith(composer) { ComposeHelpers.TmFormSection { content(this, currentComposer, 0) } }
