/*
 * Dispatches one composable call by variant, with index used either as a selector or as changed
 * flags. Variant 1 returns a platform string (cut, copy, paste or select all) for index 1 to 4.
 * Variants 3 and 4 render a Badge or a ThemePicker scale option and can skip. Every other variant
 * calls a screen composable, passing index with its lowest bit set through updateChangedFlags.
 */
package app.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import app.ui.screens2.ScreenBody
import app.feed2.MyFavorites
import app.feed2.scaleOptions
import app.ui.components.Badge
import app.ui.components.BadgeTone
import app.ui.components.ThemePicker
import wa.FeedContent
import app.partner.FooterSpacer
import app.partner.MatchFilter
import app.ui.screens3.CircleScreen
import app.profile.ui.ProfileScreen

class ComposeActionLambda(
    private val index: Int,
    private val variant: Int,
) : Function2<Composer, Int, Any?> {
    override fun invoke(composer: Composer, changed: Int) =
        when (variant) {
            0 -> FooterSpacer(composer, updateChangedFlags(index or 1))
            1 -> {
                composer.startReplaceableGroup(-1451087197)
                val resId =
                    when (index) {
                        // Any index outside 1 to 4 throws instead of returning a string.
                        1 -> android.R.string.cut
                        2 -> android.R.string.copy
                        3 -> android.R.string.paste
                        4 -> android.R.string.selectAll
                        else -> throw NullPointerException()
                    }
                // Reading LocalConfiguration subscribes this group to configuration changes, so
                // the string is looked up again after, for example, a locale change.
                composer.consume(LocalConfiguration)
                val string = composer.consume(LocalContext).resources.getString(resId)
                composer.endReplaceableGroup()
                string
            }

            2 -> CircleScreen(composer, updateChangedFlags(index or 1))

            3 ->
                if ((changed and 0b1011) == 0b10 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    Badge("\u5f85\u786e\u8ba4 $index", null, BadgeTone.Clay, null, composer, 384, 10)
                }

            4 ->
                if ((changed and 0b1011) == 0b10 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // index selects an entry of scaleOptions, converted to Float. An index outside
                    // its range throws.
                    ThemePicker.ScaleOption(scaleOptions[index].toFloat(), 384, 1, null, composer)
                }

            5 -> MyFavorites(composer, updateChangedFlags(index or 1))

            6 -> FeedContent(composer, updateChangedFlags(index or 1))

            7 -> ScreenBody(composer, updateChangedFlags(index or 1))

            8 -> MatchFilter(composer, updateChangedFlags(index or 1))

            else -> ProfileScreen(composer, updateChangedFlags(index or 1))
        }
}
