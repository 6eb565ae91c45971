/*
 * Holds every argument of an action top bar and, when invoked during composition, passes all ten
 * unchanged and in the same order to ActionTopBar.
 */
package app.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

class ActionRowUpdater(
    private val label: String,
    private val modifier: Modifier,
    private val onClick: (() -> Unit)?,
    private val enabled: Boolean,
    private val onLongClick: (() -> Unit)?,
    private val selected: Boolean,
    private val onIconClick: (() -> Unit)?,
    private val checked: Boolean,
    private val color: Color,
    private val content: @Composable RowScope.() -> Unit
) {
    /**
     * The nullable onClick, onLongClick and onIconClick are forwarded as they are, including null;
     * no defaults are filled in here.
     */
    @Composable
    operator fun invoke() = ActionTopBar(label, modifier, onClick, enabled, onLongClick, selected, onIconClick, checked, color, content)
}
