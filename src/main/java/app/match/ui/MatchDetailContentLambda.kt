/*
 * Holds the arguments for one of two composable calls and replays that call on invoke; each public
 * constructor fixes kind and packs its arguments into untyped fields.
 */
package app.match.ui

import androidx.compose.runtime.Composable
import app.feature.match.FeeFieldErrors
import com.cyrovia.app.model.MatchDetail
import controls.ControlStyle
import ui.Modifier2

/**
 * Fields are typed Any? and cast in invoke, so kind must match the constructor that filled them.
 */
class MatchDetailContentLambda private constructor(private val kind: Int, private val visible: Boolean, private val enabled: Boolean, private val value: Any?, private val extra: Any?, private val holder: Any?) {
    constructor(visible: Boolean, detail: MatchDetail, enabled: Boolean, fee: FeeFieldErrors, appwrite: AppwriteServices) : this(0, visible, enabled, detail, fee, appwrite)
    constructor(visible: Boolean, content: (Any?) -> Unit, modifier: Modifier2, enabled: Boolean, holder: ControlStyle) : this(1, visible, enabled, content, modifier, holder)

    @Composable
    operator fun invoke() {
        // Every nonzero kind takes this branch; kind 1 is set by the content constructor.
        if (kind != 0) {
            androidx.compose.material3.a_2.a(visible, value as (Any?) -> Unit, extra as Modifier2, enabled, holder as ControlStyle)
        } else {
            confirmVenueDialog(visible, value as MatchDetail, enabled, extra as FeeFieldErrors, holder as AppwriteServices)
        }
    }
}
