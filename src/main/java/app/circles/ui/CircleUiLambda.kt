/*
 * Renders several small circle-screen pieces from one class, where kind picks the branch and
 * index, data and payload mean different things for each kind. The secondary constructors fix the
 * kind and place their arguments into data and payload, and invoke casts them back, so an argument
 * of the wrong type throws ClassCastException. Most branches emit UI and return Unit. The
 * enter-animation branch instead takes a Modifier as the receiver and returns it with a graphics
 * layer added.
 */
package app.circles.ui

import com.cyrovia.app.data.repository.UserCredit
import app.theme.ColorScheme
import app.theme.AppSpacing
import app.theme.AppSizes
import app.theme.AppMotion
import app.ui.components.ComposeHelpers
import app.format.DisplayFormat
import app.format.Dimens
import app.format.TmShapes
import app.format.LocalTmTypography
import app.format.LocalReduceMotion
import app.format.numericStyle
import app.icons.AppIcons
import app.animation.EnterAnimationTracker
import app.animation.EnterAnimationEffect
import app.animation.EnterAnimationLayer
import app.picker.HourPicker
import app.ui.common.tmClickable
import app.ui.components.StatItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.clip
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.background
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.animation.core.Animatable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.material3.Icon
import androidx.compose.material3.Text

/**
 * Composable bodies used on the circle screens, selected by [kind]: the
 * add-image tile, the staggered enter animation modifier, the value and label
 * of a stat card, the credit stats row and a row of choice chips.
 */
class CircleUiLambda(
    val index: Int,
    val kind: Int,
    val data: Any?,
    val payload: Any?,
) {
    /**
     * Stat card: index is the number shown, and the label goes into payload.
     */
    constructor(index: Int, colors: ColorScheme, label: String) : this(index, STAT_CARD, colors, label)

    /**
     * Credit stats: colors go into data and credit into payload, the reverse of the argument order
     * here.
     */
    constructor(credit: UserCredit?, index: Int, colors: ColorScheme) : this(index, CREDIT_STATS, colors, credit)

    /**
     * Chips: the hour list is data, the picker is payload, and index is the selected hour.
     */
    constructor(hours: List<Int>, index: Int, picker: HourPicker) : this(index, CHOICE_CHIPS, hours, picker)

    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke(receiver: Any?): Any? {
        return when (kind) {
            ADD_IMAGE_TILE -> {
                val colors = data as ColorScheme
                // The tile shows index as the count picked so far, and tapping it runs this
                // callback.
                val onAddImage = payload as () -> Unit
                Column(
                    modifier = Modifier
                        .size(AppSizes.imageTile)
                        .clip(TmShapes.tile)
                        .background(colors.surfaceVariant)
                        .tmClickable(onAddImage, label = "添加图片"),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Icon(
                        AppIcons.addImage,
                        contentDescription = null,
                        modifier = Modifier.size(Dimens.iconSize),
                        tint = colors.textSecondary,
                    )
                    // Images picked so far out of six.
                    Text(
                        "$index/6",
                        color = colors.textTertiary,
                        style = numericStyle(LocalTmTypography.current.caption),
                    )
                }
                Unit
            }

            ENTER_ANIMATION -> {
                val modifier = receiver as Modifier
                val reduceMotion = LocalReduceMotion.current
                val tracker = data as EnterAnimationTracker?
                // Keys that already played their animation start fully shown.
                val alreadyShown = tracker != null && tracker.animatedKeys.contains(payload)
                // Progress is remembered per payload key, so a new key starts a new animation. A
                // key the tracker already holds starts at 1 and shows no motion.
                val progress = remember(payload) { Animatable(if (alreadyShown) 1f else 0f) }
                // Only the first eight items animate, and only without reduced motion.
                val animate = index >= 0 && index < 8 && !reduceMotion
                // The enter offset is converted from dp to pixels for the layer's translation.
                val offsetPx = with(LocalDensity.current) { AppMotion.enterOffset.toPx() }
                // The effect is keyed on payload, so it relaunches only when the key changes. It
                // is given the animate flag, the tracker and index; for example, item 3 animates
                // while item 8 or -1 does not.
                LaunchedEffect(payload, EnterAnimationEffect(progress, tracker, payload, animate, index))
                // Returns the receiver with the layer attached, so callers chain it like any other
                // Modifier.
                modifier.graphicsLayer(EnterAnimationLayer(progress, animate, offsetPx, 0))
            }

            STAT_CARD -> {
                val colors = data as ColorScheme
                val label = payload as String
                Column(verticalArrangement = Arrangement.spacedBy(AppSpacing.textGap)) {
                    Text(
                        index.toString(),
                        color = colors.textPrimary,
                        maxLines = 1,
                        style = numericStyle(LocalTmTypography.current.title),
                    )
                    Text(
                        label,
                        color = colors.textSecondary,
                        maxLines = 1,
                        style = LocalTmTypography.current.caption,
                    )
                }
                Unit
            }

            CREDIT_STATS -> {
                val credit = payload as UserCredit?
                val colors = data as ColorScheme
                Row(modifier = Modifier.fillMaxWidth()) {
                    // A null credit shows 0 for both of the first two counts.
                    StatItem(credit?.totalSessions?.toString() ?: "0", "场", "连续守约", Modifier.weight(1f))
                    StatItem(credit?.completedSessions?.toString() ?: "0", "场", "累计完成", Modifier.weight(1f))
                    // The third count comes from index and switches colour when it is above zero:
                    // index 2 uses colors.danger, and index 0 uses textPrimary.
                    StatItem(
                        index.toString(),
                        "次",
                        "近 30 天违约",
                        Modifier.weight(1f),
                        if (index > 0) colors.danger else colors.textPrimary,
                    )
                }
                Unit
            }

            else -> {
                // Reached for CHOICE_CHIPS and for any unknown kind, which must then also carry a
                // List<Int> and an HourPicker.
                val items = data as List<Int>
                val picker = payload as HourPicker
                // One chip is drawn per hour, in list order. With hours [9, 10, 11] and index 10,
                // only the middle chip is selected, and tapping any chip passes its own hour to
                // the picker.
                for (hour in items) {
                    // An hour that formatClock cannot format gets an empty label instead of null.
                    val label = DisplayFormat.formatClock(hour) ?: ""
                    ComposeHelpers.chip(
                        label = label,
                        selected = hour == index,
                        onClick = { picker.selectHour(hour) },
                    )
                }
                Unit
            }
        }
    }

    /**
     * These are the kind ids matched in invoke; CHOICE_CHIPS has no branch of its own and is
     * served by else.
     */
    private companion object {
        const val ADD_IMAGE_TILE = 0
        const val ENTER_ANIMATION = 1
        const val STAT_CARD = 2
        const val CREDIT_STATS = 3
        const val CHOICE_CHIPS = 4
    }
}
