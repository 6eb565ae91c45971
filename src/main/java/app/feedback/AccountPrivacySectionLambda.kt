/*
 * Renders the account-and-privacy settings section as a Compose lambda that plays one of two
 * roles, chosen by caseIndex. With index 0 it draws four navigation rows separated by dividers,
 * each wired to one of the four click callbacks. With any other index it acts as a lazy-list item
 * body: it emits a titled TmFormSection and passes a fresh index-0 instance as that section's
 * content. The security and description icons are vector paths built on first use and kept in
 * IconCache, so later compositions reuse them; the other two come from Icons.Outlined.
 */
package app.feedback

import app.ui.components.ComposeHelpers
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material.icons.outlined.Notifications
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.unit.dp
import app.ui.components.TmFormSection
import app.ui.util.composeWith
import com.cyrovia.app.data.repository.IconCache
import kotlin.jvm.internal.Lambda

/**
 * The four callbacks are held here so the outer item and the nested section body share them.
 * caseIndex is fixed at construction, and the nested instance receives the same callbacks.
 */
class AccountPrivacySectionLambda(private val onSecurityClick: Function0<Unit>, private val onPrivacyClick: Function0<Unit>, private val onNotificationClick: Function0<Unit>, private val onAgreementClick: Function0<Unit>, private val caseIndex: Int) : Lambda<Any?>(3), Function3<Any?, Any?, Any?, Any?> {
    /**
     * Casts the untyped arguments for the chosen overload. p3 is the changed mask and must be a
     * Number, or the cast throws. Both overloads return Unit, which is returned as Any.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any {
        when (caseIndex) {
            0 -> return invoke(
                p1 as ColumnScope,
                p2 as Composer,
                (p3 as Number).toInt()
            )
            else -> return invoke(
                p1 as LazyItemScope,
                p2 as Composer,
                (p3 as Number).toInt()
            )
        }
    }

    private fun invoke(`$this$TmFormSection`: ColumnScope, composer: Composer, `$dirty`: Int) {
        // The body is skipped only when the masked bits equal 16 and the composer is skipping. For
        // example, $dirty 16 gives 16 and 0x51 = 16, so it skips; 17 gives 17, so the rows are
        // drawn. skipToGroupEnd lets the composer move past the group without emitting anything.
        if ((`$dirty` and 0x51) != 16 || !composer.skipping) {
            // The outlined icons are built once and cached in static fields.
            var securityIcon = IconCache.securityIcon
            // The icon is built only while the cache slot is null. Once it is stored, later
            // compositions take the cached ImageVector and do not rebuild it.
            if (securityIcon == null) {
                // A 24 by 24 viewport on a 24dp size maps one path unit to one dp.
                val builder = ImageVector.Builder("Outlined.Security", 24.0f.dp, 24.0f.dp, 24.0f, 24.0f, autoMirror = false)
                val fillType = PathFillType.NonZero
                val fill = SolidColor(Color.Black)
                val pathBuilder = PathBuilder()
                // The outer outline runs from the top point (12,1) to (3,5), then down to (3,11).
                // It curves to the bottom point (12,23), curves up to (21,11) and rises to (21,5);
                // the relative line (-9,-4) closes back at (12,1).
                pathBuilder.moveTo(12.0f, 1.0f)
                pathBuilder.lineTo(3.0f, 5.0f)
                pathBuilder.verticalLineToRelative(6.0f)
                pathBuilder.curveToRelative(0.0f, 5.55f, 3.84f, 10.74f, 9.0f, 12.0f)
                pathBuilder.curveToRelative(5.16f, -1.26f, 9.0f, -6.45f, 9.0f, -12.0f)
                pathBuilder.lineTo(21.0f, 5.0f)
                pathBuilder.lineToRelative(-9.0f, -4.0f)
                pathBuilder.close()
                // The inner part starts at (12,11.99) and goes right to (19,11.99). It curves down
                // to (12,20.93), then runs to (12,12), (5,12), (5,6.3) and up to (12,3.19), and
                // the vertical 8.8 brings it back to (12,11.99).
                pathBuilder.moveTo(12.0f, 11.99f)
                pathBuilder.horizontalLineToRelative(7.0f)
                pathBuilder.curveToRelative(-0.53f, 4.12f, -3.28f, 7.79f, -7.0f, 8.94f)
                pathBuilder.lineTo(12.0f, 12.0f)
                pathBuilder.lineTo(5.0f, 12.0f)
                pathBuilder.lineTo(5.0f, 6.3f)
                pathBuilder.lineToRelative(7.0f, -3.11f)
                pathBuilder.verticalLineToRelative(8.8f)
                pathBuilder.close()
                builder.addPath(pathBuilder.nodes, fill = fill)
                // Storing the built vector makes the null check fail on every later composition.
                securityIcon = builder.build()
                IconCache.securityIcon = securityIcon
            }

            // The order of these calls is the on-screen order: security, divider, privacy,
            // divider, notifications, divider, agreement.
            composeWith(composer) { ComposeHelpers.NavigationRow("账号安全", onSecurityClick, description = "当前手机号、设备与会话", icon = securityIcon) }
            composeWith(composer) { ComposeHelpers.FormDivider() }
            // The privacy and notification icons come from the icon set (Icons.Outlined) instead of being
            // built here.
            val privacyIcon = Icons.Outlined.Lock
            composeWith(composer) { ComposeHelpers.NavigationRow("隐私与安全", onPrivacyClick, description = "私信、主页可见范围与黑名单", icon = privacyIcon) }
            composeWith(composer) { ComposeHelpers.FormDivider() }
            val notificationIcon = Icons.Outlined.Notifications
            composeWith(composer) { ComposeHelpers.NavigationRow("通知设置", onNotificationClick, description = "私信、球局、互动与系统通知", icon = notificationIcon) }
            composeWith(composer) { ComposeHelpers.FormDivider() }
            // The description icon is cached in IconCache like the security icon, with the same
            // build-once rule.
            var descriptionIcon = IconCache.descriptionIcon
            if (descriptionIcon == null) {
                val builder = ImageVector.Builder("Outlined.Description", 24.0f.dp, 24.0f.dp, 24.0f, 24.0f, autoMirror = false)
                val fillType = PathFillType.NonZero
                val fill = SolidColor(Color.Black)
                val pathBuilder = PathBuilder()
                // Two closed bars, each 8 wide and 2 high, are drawn first: one from y 16 to 18
                // and one from y 12 to 14, both starting at x 8.
                pathBuilder.moveTo(8.0f, 16.0f)
                pathBuilder.horizontalLineToRelative(8.0f)
                pathBuilder.verticalLineToRelative(2.0f)
                // Closes the first bar and starts the second one.
                pathBuilder.lineTo(8.0f, 18.0f).close().moveTo(8.0f, 12.0f)
                pathBuilder.horizontalLineToRelative(8.0f)
                pathBuilder.verticalLineToRelative(2.0f)
                pathBuilder.lineTo(8.0f, 14.0f)
                pathBuilder.close()
                // The page outline starts at (14,2) and goes left to (6,2). It curves to (4,4),
                // runs down to (4,20), curves to (5.99,22) and crosses to (18,22). It curves to
                // (20,20), rises to (20,8), and the relative (-6,-6) cuts the corner back to
                // (14,2).
                pathBuilder.moveTo(14.0f, 2.0f)
                pathBuilder.lineTo(6.0f, 2.0f)
                pathBuilder.curveToRelative(-1.1f, 0.0f, -2.0f, 0.9f, -2.0f, 2.0f)
                pathBuilder.verticalLineToRelative(16.0f)
                pathBuilder.curveToRelative(0.0f, 1.1f, 0.89f, 2.0f, 1.99f, 2.0f)
                pathBuilder.lineTo(18.0f, 22.0f)
                pathBuilder.curveToRelative(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f)
                pathBuilder.lineTo(20.0f, 8.0f)
                pathBuilder.lineToRelative(-6.0f, -6.0f)
                pathBuilder.close()
                // The inner outline traces (18,20), (6,20), (6,4), (13,4), (13,9), (18,9) and back
                // to (18,20), which leaves the folded corner notch at the top right.
                pathBuilder.moveTo(18.0f, 20.0f)
                pathBuilder.lineTo(6.0f, 20.0f)
                pathBuilder.lineTo(6.0f, 4.0f)
                pathBuilder.horizontalLineToRelative(7.0f)
                pathBuilder.verticalLineToRelative(5.0f)
                pathBuilder.horizontalLineToRelative(5.0f)
                pathBuilder.verticalLineToRelative(11.0f)
                pathBuilder.close()
                builder.addPath(pathBuilder.nodes, fill = fill)
                descriptionIcon = builder.build()
                IconCache.descriptionIcon = descriptionIcon
            }

            composeWith(composer) { ComposeHelpers.NavigationRow("协议与隐私说明", onAgreementClick, description = "协议、权限和第三方 SDK 说明", icon = descriptionIcon) }
        } else {
            composer.skipToGroupEnd()
        }
    }

    private fun invoke(`$this$item`: LazyItemScope, composer: Composer, `$dirty`: Int) {
        // This uses the same skip rule as the section body, with the same 16 example.
        if ((`$dirty` and 0x51) != 16 || !composer.skipping) {
            // A new index-0 instance is created on each composition of this item, so the section
            // body always runs the ColumnScope overload with the current callbacks.
            TmFormSection(
                "账号与隐私",
                composableLambda(
                    composer, -448189267, true,
                    AccountPrivacySectionLambda(onSecurityClick, onPrivacyClick, onNotificationClick, onAgreementClick, 0)
                ), composer, 24582
            )
        } else {
            composer.skipToGroupEnd()
        }
    }
}
