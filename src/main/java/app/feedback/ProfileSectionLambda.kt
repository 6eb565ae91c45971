package app.feedback

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.ComposeUiNode
import app.compose.NodeUpdates
import app.design.DesignLocals
import app.theme.AppDimens
import app.ui.components.ComposeHelpers
import app.ui.components.ComposeWidgets
import app.ui.components.SettingsPlaceholder
import com.cyrovia.app.data.repository.AppLogger
import kotlin.jvm.internal.Lambda

/**
 * Each instance renders one of five composable bodies chosen by index. The companion keeps one
 * shared instance per index, so a new index needs a branch here and an entry there.
 */
class ProfileSectionLambda(arity: Int, @JvmField val index: Int) :
    Lambda<Any>(arity),
    Function3<Any?, Any?, Any?, Any> {
    /**
     * The type of p1 depends on index: ColumnScope for 0 and 3, LazyItemScope for the rest. A
     * caller passing the other scope fails with ClassCastException.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any = when (index) {
        0 -> {
            val scope = p1 as ColumnScope
            val composer = p2 as Composer
            val it = (p3 as Number).toInt()
            // Nothing changed since the last composition: skip this group.
            if ((it and 0x51) == 16 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                // Always draws exactly three loading rows, whatever the data will later hold.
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
            // This is the same skip test as index 0, repeated in every branch.
            if ((it and 0x51) == 16 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                com.google.android.gms.internal.cast.n_2.o(SectionContents.itemContent, composer, 6)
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
                ComposeWidgets.SettingsItem("还没有拉黑的人", null, "你拉黑的用户会显示在这里，可随时解除拉黑", AppLogger.emptyStateIcon(), null, null, null, null, false, false, composer, 390, 0, 4082)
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
                // Emits the column layout node that holds the three text blocks.
                val measurePolicy = columnMeasurePolicy(Arrangement.spacedBy(AppDimens.sectionSpacing), Alignment.Start, composer, 0)
                val compositeKeyHash = composer.compoundKeyHash
                val localMap = composer.currentCompositionLocalMap
                val modifier = j1.a_2.c(Modifier, composer)
                val factory = ComposeUiNode.Constructor
                // This call must stay paired with endNode below. Every node update between the two
                // applies to this one column node.
                composer.startReusableNode()
                // On first composition a new node is built. On recomposition the existing node is
                // reused and only updated.
                if (composer.inserting) {
                    composer.createNode(factory)
                } else {
                    composer.useNode()
                }
                x0.d_2.W(measurePolicy, ComposeUiNode.SetMeasurePolicy, composer)
                x0.d_2.W(localMap, ComposeUiNode.SetResolvedCompositionLocals, composer)
                val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
                // The key hash is written only when the node is new or the remembered hash
                // differs. This avoids a redundant update on every recomposition.
                if (composer.inserting || composer.rememberedValue() != compositeKeyHash) {
                    NodeUpdates.setCompositeKeyHash(compositeKeyHash, composer, compositeKeyHash, setCompositeKeyHash)
                }
                x0.d_2.W(modifier, ComposeUiNode.SetModifier, composer)
                // The texts are emitted after the modifier is set and before endNode. They become
                // the column's children in this order: title, body, caption.
                val titleStyle = composer.consume(DesignLocals.LocalTypography).sectionTitle
                t0.j0_2.b("关于我们", null, composer.consume(DesignLocals.LocalColors).textPrimary, 0L, 0L, null, 0L, 0, false, 0, 0, titleStyle, composer, 6, 0, 65530)
                val bodyStyle = composer.consume(DesignLocals.LocalTypography).body
                t0.j0_2.b("网球伴侣专注于约球组局、球友连接和训练打卡，希望通过更顺手的产品体验，帮助你更容易找到球搭子，也更稳定地打球和记录成长。", null, composer.consume(DesignLocals.LocalColors).textSecondary, 0L, 0L, null, 0L, 0, false, 0, 0, bodyStyle, composer, 6, 0, 65530)
                val captionStyle = composer.consume(DesignLocals.LocalTypography).caption
                t0.j0_2.b("如需帮助，可优先使用“帮助与反馈”入口联系我们。", null, composer.consume(DesignLocals.LocalColors).textSecondary, 0L, 0L, null, 0L, 0, false, 0, 0, captionStyle, composer, 6, 0, 65530)
                composer.endNode()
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
                ComposeHelpers.ContentRow(androidx.compose.foundation.layout.d_2.b(Modifier, 1.0f), null, null, null, null, SectionContents.rowContent, composer, 12582918, 126)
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

        @JvmField
        val FULL_WIDTH_ROW = ProfileSectionLambda(3, 4)
    }
}
