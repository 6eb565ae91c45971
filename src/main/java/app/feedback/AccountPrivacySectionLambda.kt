package app.feedback

import app.ui.components.ComposeHelpers
import com.cyrovia.app.data.repository.IconCache
import f8.n_2
import kotlin.jvm.internal.Lambda
import q1.v0_2
import w1.e_2

/**
 * Case 0 draws the four navigation rows with dividers between them. Every other value wraps them
 * in a titled section as a list item.
 */
class AccountPrivacySectionLambda(private val onSecurityClick: Function0<Unit>, private val onPrivacyClick: Function0<Unit>, private val onNotificationClick: Function0<Unit>, private val onAgreementClick: Function0<Unit>, private val caseIndex: Int) : Lambda<Any?>(3), Function3<Any?, Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any {
        when (caseIndex) {
            0 -> return invoke(
                p1 as a0.b0_2,
                p2 as x0.m_2,
                (p3 as Number).toInt()
            )
            else -> return invoke(
                p1 as b0.b_2,
                p2 as x0.m_2,
                (p3 as Number).toInt()
            )
        }
    }

    private fun invoke(`$this$TmFormSection`: a0.b0_2, `$composer`: x0.m_2, `$dirty`: Int) {
        // When the masked bits equal 16 and G() returns true, nothing is drawn and T() is called.
        if ((`$dirty` and 0x51) != 16 || !(`$composer` as x0.p).G()) {
            // The outlined icons are built once and cached in static fields.
            var securityIcon = ua.a_2.h
            // The security icon is built only while its static field is null. After that, every
            // composition reuses the stored vector.
            if (securityIcon == null) {
                // The viewport is 24 by 24, the same as the icon size.
                val builder = e_2("Outlined.Security", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                val fillType = w1.g0_2.a
                val fill = v0_2(q1.w_2.b)
                val pathBuilder = n_2(4)
                pathBuilder.q(12.0f, 1.0f)
                pathBuilder.o(3.0f, 5.0f)
                pathBuilder.w(6.0f)
                pathBuilder.k(0.0f, 5.55f, 3.84f, 10.74f, 9.0f, 12.0f)
                pathBuilder.k(5.16f, -1.26f, 9.0f, -6.45f, 9.0f, -12.0f)
                pathBuilder.o(21.0f, 5.0f)
                pathBuilder.p(-9.0f, -4.0f)
                pathBuilder.i()
                pathBuilder.q(12.0f, 11.99f)
                pathBuilder.n(7.0f)
                pathBuilder.k(-0.53f, 4.12f, -3.28f, 7.79f, -7.0f, 8.94f)
                pathBuilder.o(12.0f, 12.0f)
                pathBuilder.o(5.0f, 12.0f)
                pathBuilder.o(5.0f, 6.3f)
                pathBuilder.p(7.0f, -3.11f)
                pathBuilder.w(8.8f)
                pathBuilder.i()
                // The finished path is added with a solid fill, and the result is then built once.
                e_2.a(builder, pathBuilder.b, 0, fill)
                securityIcon = builder.b()
                ua.a_2.h = securityIcon
            }

            // The rows appear in the order security, privacy, notifications and agreement. Each
            // one calls its own callback.
            ComposeHelpers.NavigationRow(
                "账号安全", onSecurityClick, null, "当前手机号、设备与会话", securityIcon, null,
                false, false, false, false, false, 0, null, `$composer`, 3078, 0, 16356
            )
            ComposeHelpers.FormDivider(0, 1, null, `$composer`)
            // The privacy and notification icons come from accessors on xg.a_2 instead of being
            // built here.
            val privacyIcon = xg.a_2.T()
            ComposeHelpers.NavigationRow(
                "隐私与安全", onPrivacyClick, null, "私信、主页可见范围与黑名单", privacyIcon, null,
                false, false, false, false, false, 0, null, `$composer`, 3078, 0, 16356
            )
            ComposeHelpers.FormDivider(0, 1, null, `$composer`)
            val notificationIcon = xg.a_2.Q()
            ComposeHelpers.NavigationRow(
                "通知设置", onNotificationClick, null, "私信、球局、互动与系统通知", notificationIcon, null,
                false, false, false, false, false, 0, null, `$composer`, 3078, 0, 16356
            )
            ComposeHelpers.FormDivider(0, 1, null, `$composer`)
            // The description icon is cached in IconCache rather than in ua.a_2, with the same
            // build-once rule.
            var descriptionIcon = IconCache.descriptionIcon
            if (descriptionIcon == null) {
                val builder = e_2("Outlined.Description", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                val fillType = w1.g0_2.a
                val fill = v0_2(q1.w_2.b)
                val pathBuilder = n_2(4)
                pathBuilder.q(8.0f, 16.0f)
                pathBuilder.n(8.0f)
                pathBuilder.w(2.0f)
                // This segment is appended through a helper that takes the builder, not through a
                // builder method.
                io.ktor.client.request.a_2.t(pathBuilder, 8.0f, 18.0f, 8.0f, 12.0f)
                pathBuilder.n(8.0f)
                pathBuilder.w(2.0f)
                pathBuilder.o(8.0f, 14.0f)
                pathBuilder.i()
                pathBuilder.q(14.0f, 2.0f)
                pathBuilder.o(6.0f, 2.0f)
                pathBuilder.k(-1.1f, 0.0f, -2.0f, 0.9f, -2.0f, 2.0f)
                pathBuilder.w(16.0f)
                pathBuilder.k(0.0f, 1.1f, 0.89f, 2.0f, 1.99f, 2.0f)
                pathBuilder.o(18.0f, 22.0f)
                pathBuilder.k(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f)
                pathBuilder.o(20.0f, 8.0f)
                pathBuilder.p(-6.0f, -6.0f)
                pathBuilder.i()
                pathBuilder.q(18.0f, 20.0f)
                pathBuilder.o(6.0f, 20.0f)
                pathBuilder.o(6.0f, 4.0f)
                pathBuilder.n(7.0f)
                pathBuilder.w(5.0f)
                pathBuilder.n(5.0f)
                pathBuilder.w(11.0f)
                pathBuilder.i()
                e_2.a(builder, pathBuilder.b, 0, fill)
                descriptionIcon = builder.b()
                IconCache.descriptionIcon = descriptionIcon
            }

            ComposeHelpers.NavigationRow(
                "协议与隐私说明", onAgreementClick, null, "协议、权限和第三方 SDK 说明", descriptionIcon, null,
                false, false, false, false, false, 0, null, `$composer`, 3078, 0, 16356
            )
        } else {
            (`$composer` as x0.p).T()
        }
    }

    private fun invoke(`$this$item`: b0.b_2, `$composer`: x0.m_2, `$dirty`: Int) {
        if ((`$dirty` and 0x51) != 16 || !(`$composer` as x0.p).G()) {
            // The section content is a case-0 instance that gets the same four callbacks.
            ComposeHelpers.TmFormSection(
                "账号与隐私", null, null, null,
                f1.c_2.b(
                    -448189267,
                    AccountPrivacySectionLambda(onSecurityClick, onPrivacyClick, onNotificationClick, onAgreementClick, 0),
                    `$composer`
                ), `$composer`, 24582, 14
            )
        } else {
            (`$composer` as x0.p).T()
        }
    }
}
