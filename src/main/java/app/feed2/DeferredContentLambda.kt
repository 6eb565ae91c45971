/*
 * Stores the arguments of one of three composable calls and replays that call when invoked, so a
 * call site can be carried around as a single object. Each constructor writes a fixed tag into
 * kind and keeps its parameters in untyped fields, and invoke switches on kind and casts those
 * fields back to the types that constructor accepted.
 */
package app.feed2

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector
import app.ui.components.ComposeHelpers

class DeferredContentLambda {
    /**
     * 0 selects postCard, 1 ToggleIconItem and any other value FilterOptionRow; kind is private
     * and set only by the constructors, so it always matches the types they stored.
     */
    private val kind: Int
    private val arg0: Any?
    private val enabled: Boolean
    private val onClick: Any?
    private val icon: Any?
    private val selected: Boolean
    private val label: Any?
    private val labelAlt: Any?
    constructor(arg0: String, enabled: Boolean, onClick: () -> Unit, icon: Modifier2, selected: Boolean, label: ImageVector, labelAlt: ImageVector) {
        this.kind = 1
        this.arg0 = arg0
        this.enabled = enabled
        this.onClick = onClick
        this.icon = icon
        this.selected = selected
        this.label = label
        this.labelAlt = labelAlt
    }

    constructor(arg0: String, enabled: Boolean, onClick: () -> Unit, label: String, labelAlt: String, selected: Boolean, icon: @Composable () -> Unit) {
        this.kind = 2
        this.arg0 = arg0
        this.enabled = enabled
        this.onClick = onClick
        this.label = label
        this.labelAlt = labelAlt
        this.selected = selected
        this.icon = icon
    }

    constructor(arg0: DiscoverCardModel, onClick: () -> Unit, label: () -> Unit, labelAlt: () -> Unit, icon: Modifier2, enabled: Boolean, selected: Boolean) {
        this.kind = 0
        this.arg0 = arg0
        this.enabled = enabled
        this.onClick = onClick
        this.icon = icon
        this.selected = selected
        this.label = label
        this.labelAlt = labelAlt
    }

    @Composable
    operator fun invoke() {
        // Kind 2 falls to the else branch; every cast here succeeds only because the constructor
        // that set kind stored exactly those types in those fields.
        when (kind) {
            0 -> FeedUiKt.postCard(arg0 as DiscoverCardModel, onClick as () -> Unit, label as () -> Unit, labelAlt as () -> Unit, icon as Modifier2, enabled, selected)
            1 -> ComposeHelpers.ToggleIconItem(arg0 as String, enabled, onClick as () -> Unit, icon as Modifier2, selected, label as ImageVector, labelAlt as ImageVector)
            else -> MatchFilterUi.FilterOptionRow(arg0 as String, enabled, onClick as () -> Unit, label as String, labelAlt as String, selected, icon as @Composable () -> Unit)
        }
    }
}
