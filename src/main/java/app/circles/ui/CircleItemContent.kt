/*
 * Lays out a circle's hero header as an avatar beside a weighted text column. The column stacks
 * the name, an optional tag row and a count line. Colors and text styles come in from the caller
 * instead of being read here. The member count is also passed separately from the circle, so it
 * can change while the same circle object stays in place.
 */
package app.circles.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import com.cyrovia.app.model.Circle
import designsystem.TagTone
import designsystem.TmAvatar
import designsystem.TmTag
import theme.Dimens
import theme.Sizes
import theme.TmColors
import app.format.TmTypography
import typography.numeric
import widgets.AnimatedCount

/** Hero header of a circle: avatar, name, official/coach tags, member count and city. */
@Composable
internal fun CircleItemContent(
    circle: Circle,
    styles: TmTypography,
    model: TmColors,
    memberCount: Int,
    secondaryColor: Color,
) {
    val item = circle
    // Top and bottom share one vertical padding value, while the start and end paddings are set
    // independently.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = Dimens.heroPaddingStart,
                top = Dimens.heroPaddingVertical,
                end = Dimens.heroPaddingEnd,
                bottom = Dimens.heroPaddingVertical,
            ),
        horizontalArrangement = Arrangement.spacedBy(Dimens.rowGap),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The avatar source is derived from the circle by circleAvatar, and the name is passed
        // alongside it.
        TmAvatar(circleAvatar(item), item.name, Sizes.heroAvatar)
        // weight(1f) gives the text column all the width left after the avatar, so long text is
        // clipped here instead of widening the row.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(Dimens.tightGap),
        ) {
            Text(
                item.name,
                color = model.onHero,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = styles.title,
            )
            // When neither tag applies, this row is empty but still stays in the column between
            // the name and the count line.
            Row(
                horizontalArrangement = Arrangement.spacedBy(Dimens.tightGap),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                if (item.creatorIsOfficial) {
                    TmTag("官方", tone = TagTone.Green)
                }
                // Both "coach" and "remote_coach" get the same coach-led tag. The match is exact,
                // so any other type string, including different casing, shows no tag.
                if (item.type == "coach" || item.type == "remote_coach") {
                    TmTag("教练带队", tone = TagTone.Clay)
                }
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The key embeds the circle id, so each circle's counter gets its own key.
                AnimatedCount(
                    memberCount,
                    style = numeric(styles.caption),
                    color = secondaryColor,
                    key = "circleMembers.${item.id}",
                )
                // This text follows the animated number and starts with a space. With memberCount
                // 12 and a null city, the line reads "12 成员 · 在线", using the online label in place
                // of a city.
                Text(
                    " 成员 · ${item.city ?: "在线"}",
                    color = secondaryColor,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = styles.caption,
                )
            }
        }
    }
}
