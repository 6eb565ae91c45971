/*
 * Captures every argument for InfoSection so the section can be passed around and drawn later by
 * invoking this object in a composable scope.
 */
package app.profile.ui

import androidx.compose.runtime.Composable

internal class ProfileInfoLambda(
    private val title: String,
    private val subtitle: String,
    private val items: List<String?>,
    private val emptyText: String,
    private val badges: PhotoPickAction,
    private val showNtrp: Boolean,
    private val ntrpValue: Float,
    private val skillRange: f1.b_2,
) {
    @Composable
    operator fun invoke() = InfoSection(title, subtitle, items, emptyText, badges, showNtrp, ntrpValue, skillRange)
}
