/*
 * Compose content for the help-and-feedback home screen, written as one function object whose
 * target picks the block it emits when Compose calls it with a composer and change flags. Target 0
 * lays out a horizontal row node holding the "contact us" and "submit feedback" buttons. Target 1
 * lists the FAQ items as clickable rows with dividers, and target 2 wraps a target-1 instance in a
 * section titled "常见问题". Any other target shows three document rows whose taps open pages through
 * DocLinkAction. The click handlers of the FAQ and document rows are kept in the composer's slots
 * and rebuilt only when their inputs change.
 */
package app.feedback2

import actions.RowClickAction
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.DefaultFillType
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.dp
import buttons.LabeledIconButton
import app.ui.support.MiscHelpers
import form.TmFormDivider
import form.TmFormRow
import form.TmFormSection
import icons.feedbackIcon
import app.theme.AppSpacing

class HelpScreenContent(
    private val viewModel: HelpFeedbackHomeActions,
    private val target: Int,
) : (Any?, Any?, Any?) -> Any {
    override fun invoke(scope: Any?, rawComposer: Any?, rawChanged: Any?): Any {
        val composer = rawComposer as Composer
        val changed = (rawChanged as Number).toInt()
        // 参数未变化且可跳过时直接结束本组
        if ((changed and 0x51) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
            return Unit
        }
        when (target) {
            0 -> {
                // 横向排列的两个入口按钮
                val rowPolicy = rowMeasurePolicy(Arrangement.spacedBy(AppSpacing.itemGap), j1.b_2.k, composer, 6)
                // The key hash, composition locals and materialized modifier are read from the
                // composer before startReusableNode, and each is applied to the node below.
                val keyHash = composer.compoundKeyHash
                val localMap = composer.currentCompositionLocalMap
                val rowModifier = composer.materializeModifier(Modifier)
                val factory = ComposeUiNode.Constructor
                // Must be paired with the endNode at the end of this branch. On first composition
                // a new node is created; after that the existing node is reused.
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(factory)
                } else {
                    composer.useNode()
                }
                // Updater.set writes a value to the node only when inserting or when it differs
                // from the previous one, so unchanged policies and locals cost nothing on
                // recomposition.
                Updater<ComposeUiNode>(composer).set(rowPolicy, ComposeUiNode.SetMeasurePolicy)
                Updater<ComposeUiNode>(composer).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
                val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                // The key hash is remembered in its own slot, so it is pushed to the node only on
                // insert or when it differs from the stored hash.
                if (composer.inserting || composer.rememberedValue() != keyHash) {
                    composer.updateRememberedValue(keyHash)
                    composer.apply(keyHash, setKeyHash)
                }
                Updater<ComposeUiNode>(composer).set(rowModifier, ComposeUiNode.SetModifier)

                // 邮箱图标：首次使用时构建并缓存
                var mailIcon = MiscHelpers.cachedMailIcon
                // The icon is cached in a shared field, so the path below runs only while that
                // field is still null; later compositions reuse the built vector.
                if (mailIcon == null) {
                    // A 24-unit viewport on a 24 dp icon, so each path coordinate maps to exactly
                    // one dp.
                    val iconBuilder = ImageVector.Builder(
                        name = "Outlined.MailOutline",
                        defaultWidth = 24.0f.dp,
                        defaultHeight = 24.0f.dp,
                        viewportWidth = 24.0f,
                        viewportHeight = 24.0f
                    )
                    val iconFill = SolidColor(q1.w_2.b)
                    // Three subpaths: the rounded outer rectangle spanning x 2 to 22 and y 4 to
                    // 20, then the envelope body with its V-shaped fold meeting at (12, 13), then
                    // the triangular flap pointing down to (12, 11).
                    val path = PathBuilder()
                    path.moveTo(20.0f, 4.0f)
                    path.lineTo(4.0f, 4.0f)
                    path.curveToRelative(-1.1f, 0.0f, -1.99f, 0.9f, -1.99f, 2.0f)
                    path.lineTo(2.0f, 18.0f)
                    path.curveToRelative(0.0f, 1.1f, 0.9f, 2.0f, 2.0f, 2.0f)
                    path.horizontalLineToRelative(16.0f)
                    path.curveToRelative(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f)
                    path.lineTo(22.0f, 6.0f)
                    path.curveToRelative(0.0f, -1.1f, -0.9f, -2.0f, -2.0f, -2.0f)
                    path.close()
                    path.moveTo(20.0f, 18.0f)
                    path.lineTo(4.0f, 18.0f)
                    path.lineTo(4.0f, 8.0f)
                    path.lineToRelative(8.0f, 5.0f)
                    path.lineToRelative(8.0f, -5.0f)
                    path.verticalLineToRelative(10.0f)
                    path.close()
                    path.moveTo(12.0f, 11.0f)
                    path.lineTo(4.0f, 6.0f)
                    path.horizontalLineToRelative(16.0f)
                    path.lineToRelative(-8.0f, 5.0f)
                    path.close()
                    iconBuilder.addPath(pathData = path.nodes, pathFillType = DefaultFillType, fill = iconFill)
                    mailIcon = iconBuilder.build()
                    MiscHelpers.cachedMailIcon = mailIcon
                }

                // The view model's handlers are passed straight through here, not remembered as in
                // the list branches.
                LabeledIconButton(
                    modifier = a0.w1_2.a(1.0f),
                    title = "联系我们",
                    subtitle = "邮件一对一回复",
                    onClick = viewModel.onContactUs,
                    icon = mailIcon,
                    composer = composer,
                    changed = 432
                )

                LabeledIconButton(
                    modifier = a0.w1_2.a(1.0f),
                    title = "提交反馈",
                    subtitle = "遇到问题或有建议",
                    onClick = viewModel.onSubmitFeedback,
                    icon = feedbackIcon(),
                    composer = composer,
                    changed = 432
                )
                // Closes the node opened by startReusableNode; both buttons emitted in between
                // become children of the row.
                composer.endNode()
            }
            1 -> {
                // 常见问题列表，条目之间加分隔线
                HelpFaqData.items.forEachIndexed { index, item ->
                    composer.startReplaceGroup(-1427453658)
                    // The divider group is opened for every item but emits only from the second
                    // one on, so N items give N-1 dividers.
                    if (index > 0) {
                        TmFormDivider(composer = composer, changed = 0)
                    }
                    composer.endReplaceGroup()
                    composer.startReplaceGroup(1964584510)
                    // The handler is rebuilt when either the view model or the item changed, or on
                    // first composition when the slot still holds Composer.Empty; otherwise the
                    // stored RowClickAction is reused.
                    val itemChanged = composer.changed(viewModel) or composer.changed(item)
                    var onItemClick = composer.rememberedValue()
                    if (itemChanged || onItemClick === Composer.Empty) {
                        onItemClick = RowClickAction(6, viewModel, item)
                        composer.updateRememberedValue(onItemClick)
                    }
                    composer.endReplaceGroup()
                    TmFormRow(
                        title = item.title,
                        onClick = onItemClick as () -> Unit,
                        subtitle = item.subtitle,
                        composer = composer,
                        changed = 0
                    )
                }
            }
            // Passes this class with target 1 as the section content, remembered through the
            // composer, so the FAQ list is drawn inside the section.
            2 -> TmFormSection(
                title = "常见问题",
                content = rememberComposableLambda(-234363680, true, HelpScreenContent(viewModel, 1), composer),
                composer = composer,
                changed = 24582
            )
            else -> {
                // Each document row has its own replace group around its remembered handler, so
                // the three slots stay apart. Each handler depends only on viewModel.
                composer.startReplaceGroup(-1427419939)
                val privacyChanged = composer.changed(viewModel)
                var onPrivacyClick = composer.rememberedValue()
                if (privacyChanged || onPrivacyClick === Composer.Empty) {
                    // Target 0 makes DocLinkAction open the privacy policy page.
                    onPrivacyClick = DocLinkAction(viewModel, 0)
                    composer.updateRememberedValue(onPrivacyClick)
                }
                composer.endReplaceGroup()
                TmFormRow(
                    title = "隐私政策",
                    onClick = onPrivacyClick as () -> Unit,
                    composer = composer,
                    changed = 6
                )
                // Dividers go only between rows, so this block gives three rows and two dividers.
                TmFormDivider(composer = composer, changed = 0)

                composer.startReplaceGroup(-1427415237)
                val agreementChanged = composer.changed(viewModel)
                var onAgreementClick = composer.rememberedValue()
                if (agreementChanged || onAgreementClick === Composer.Empty) {
                    // Target 1 opens the user agreement page.
                    onAgreementClick = DocLinkAction(viewModel, 1)
                    composer.updateRememberedValue(onAgreementClick)
                }
                composer.endReplaceGroup()
                TmFormRow(
                    title = "用户协议",
                    onClick = onAgreementClick as () -> Unit,
                    composer = composer,
                    changed = 6
                )
                TmFormDivider(composer = composer, changed = 0)

                composer.startReplaceGroup(-1427410584)
                val rulesChanged = composer.changed(viewModel)
                var onRulesClick = composer.rememberedValue()
                if (rulesChanged || onRulesClick === Composer.Empty) {
                    // Target 2 falls into DocLinkAction's else branch, which opens the rules
                    // encyclopedia.
                    onRulesClick = DocLinkAction(viewModel, 2)
                    composer.updateRememberedValue(onRulesClick)
                }
                composer.endReplaceGroup()
                TmFormRow(
                    title = "规则百科",
                    onClick = onRulesClick as () -> Unit,
                    composer = composer,
                    changed = 6
                )
            }
        }
        return Unit
    }
}
