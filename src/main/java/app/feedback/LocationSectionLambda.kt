package app.feedback

import app.action.ActionDispatcher
import app.ui.components.ComposeHelpers
import kotlin.jvm.internal.Lambda

/**
 * Case 0 draws the switch row inside a form section. Every other value draws the section itself as
 * a list item, which builds a case-0 instance for its body.
 */
class LocationSectionLambda(private val locationEnabled: Boolean, private val onLocationChanged: ActionDispatcher, private val caseIndex: Int) : Lambda<Any?>(3), Function3<Any?, Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any {
        when (caseIndex) {
            // p3 carries the dirty bits as a Number.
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
        // When the masked bits equal 16 and G() returns true, the content is skipped and T() is
        // called.
        if ((`$dirty` and 0x51) != 16 || !(`$composer` as x0.p).G()) {
            ComposeHelpers.SwitchRow(
                "自动定位",
                locationEnabled,
                onLocationChanged,
                null,
                "开启后，首页与约球列表会自动跟随当前位置",
                false,
                false,
                `$composer`,
                24582,
                488
            )
        } else {
            (`$composer` as x0.p).T()
        }
    }

    private fun invoke(`$this$item`: b0.b_2, `$composer`: x0.m_2, `$dirty`: Int) {
        if ((`$dirty` and 0x51) != 16 || !(`$composer` as x0.p).G()) {
            // The section body reuses the same flag and dispatcher with case 0.
            ComposeHelpers.TmFormSection(
                "定位", null, null, null,
                f1.c_2.b(
                    -467807676,
                    LocationSectionLambda(locationEnabled, onLocationChanged, 0),
                    `$composer`
                ), `$composer`, 24582, 14
            )
        } else {
            (`$composer` as x0.p).T()
        }
    }
}
