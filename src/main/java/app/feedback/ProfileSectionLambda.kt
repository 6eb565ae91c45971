/*
 * Provides five composable bodies of the form (scope, composer, changed), chosen by `index` and
 * shared through companion instances. Index 0 shows loading placeholders. Index 1 shows a section
 * card. Index 2 shows the empty state of the blocked-users list. Index 3 shows an about text
 * column. Any other index shows a full-width form section. Every branch first checks whether
 * Compose allows it to skip.
 */
package app.feedback

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.material3.Text
import androidx.compose.runtime.currentComposer
import app.format.LocalTmTypography
import app.theme.TmDimens
import app.theme.LocalAppColors
import app.ui.util.composeWith
import app.ui.components.ComposeHelpers
import app.ui.components.ComposeWidgets
import app.ui.components.SettingsPlaceholder
import com.cyrovia.app.data.repository.blockIcon
import kotlin.jvm.internal.Lambda

/**
 * The arity is handed to Lambda as given, while invoke always takes three arguments; every
 * companion instance passes 3.
 */
class ProfileSectionLambda(arity: Int, @JvmField val index: Int) :
    Lambda<Any>(arity),
    Function3<Any?, Any?, Any?, Any> {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any = when (index) {
        0 -> {
            val scope = p1 as ColumnScope
            val composer = p2 as Composer
            val it = (p3 as Number).toInt()
            // Nothing changed since the last composition: skip this group.
            if ((it and 0x51) == 16 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                // Draws exactly three identical loading rows; the loop variable is not used.
                for (i in 1..3) {
                    SettingsPlaceholder.LoadingRow(48, 1, null, composer)
                }
            }
            Unit
        }
        1 -> {
            val scope = p1 as LazyItemScope
            val composer = p2 as Composer
            val it = (p3 as Number).toInt()
            if ((it and 0x51) == 16 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                // Content comes from SectionContents.itemContent, so this branch only supplies the
                // card around it.
                SectionCard(SectionContents.itemContent, composer, 6)
            }
            Unit
        }
        2 -> {
            val scope = p1 as LazyItemScope
            val composer = p2 as Composer
            val it = (p3 as Number).toInt()
            if ((it and 0x51) == 16 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                // The icon is fetched on every composition that does not skip.
                composeWith(composer) { ComposeWidgets.SettingsItem("还没有拉黑的人", subtitle = "你拉黑的用户会显示在这里，可随时解除拉黑", icon = blockIcon()) }
            }
            Unit
        }
        3 -> {
            val scope = p1 as ColumnScope
            val composer = p2 as Composer
            val it = (p3 as Number).toInt()
            if ((it and 0x51) == 16 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                // The column that holds the three text blocks: title, body, caption.
                composeWith(composer) { Column(verticalArrangement = Arrangement.spacedBy(TmDimens.sectionSpacing), horizontalAlignment = Alignment.Start) {
                // Typography and colors are read from composition locals, so the three texts
                // follow whichever theme is provided above this call.
                val titleStyle = LocalTmTypography.current.title3
                Text("关于我们", color = LocalAppColors.current.textPrimary, style = titleStyle)
                val bodyStyle = LocalTmTypography.current.body
                Text("网球伴侣专注于约球组局、球友连接和训练打卡，希望通过更顺手的产品体验，帮助你更容易找到球搭子，也更稳定地打球和记录成长。", color = LocalAppColors.current.textSecondary, style = bodyStyle)
                val captionStyle = LocalTmTypography.current.caption
                Text("如需帮助，可优先使用“帮助与反馈”入口联系我们。", color = LocalAppColors.current.textSecondary, style = captionStyle)
                } }
            }
            Unit
        }
        else -> {
            val scope = p1 as LazyItemScope
            val composer = p2 as Composer
            val it = (p3 as Number).toInt()
            if ((it and 0x51) == 16 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                // The row content gets a changed mask of 0, so its own skip check (0 and 0x51 is
                // 0, not 16) never skips.
                composeWith(composer) { ComposeHelpers.TmFormSection(modifier = Modifier.fillMaxWidth(1.0f)) { SectionContents.rowContent(this, currentComposer, 0) } }
            }
            Unit
        }
    }

    companion object {
        @JvmField
        val PLACEHOLDER_ROWS = ProfileSectionLambda(3, 0)

        @JvmField
        val SECTION_ITEM = ProfileSectionLambda(3, 1)

        @JvmField
        val BLOCKED_EMPTY_STATE = ProfileSectionLambda(3, 2)

        @JvmField
        val ABOUT_CARD = ProfileSectionLambda(3, 3)

        /**
         * Index 4 has no branch of its own and falls to the else case, as would any index above 3.
         */
        @JvmField
        val FULL_WIDTH_ROW = ProfileSectionLambda(3, 4)
    }
}
