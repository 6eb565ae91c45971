/*
 * Packs five three-argument function bodies into one class, picking one by kind and casting the
 * four captured values differently for each. Kinds 0, 2 and 3, and any kind above 3, are
 * composable bodies: they read the Composer from the second argument and change bits from the
 * third, return Unit, and use resumable to pick between branches. Kind 1 instead takes two offsets
 * and a flag, and returns whether it applied a new selection. Callbacks built inside composable
 * bodies are kept as remembered values and rebuilt only when the values they capture change.
 */
package app.match.ui

import actions.BoundAction
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.PauseCircle
import androidx.compose.material.icons.outlined.StopCircle
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import app.coach.ui2.CoachSeriesDetailNav
import app.coach.ui2.CoachSeriesDetailUiState
import coachseries.MyLessonLedgerSlot
import com.cyrovia.app.data.repository.ProfileIcons
import com.cyrovia.app.data.repository.ReportIcons
import com.cyrovia.app.feature.coach.CoachSeriesDetailViewModel
import components.ButtonVariant
import components.TmComponents
import components.TmInputs
import editing.EditIcons
import inputs.StateUpdateLambda
import kotlin.jvm.internal.Lambda
import outlines.ComposeOutlines
import playback.ResumeIcons
import sections.SectionKit
import app.coach.ClassSeries
import theme.TmColors
import theme.TmSpacing
import app.format.TmTypography
import typography.TmTypographyLocals

/**
 * Three-argument function whose body is picked by [kind]; the captured
 * values mean something different for every kind.
 */
class IndexedSheetLambda(
    val primary: Any?,
    val secondary: Any?,
    val resumable: Boolean,
    val tertiary: Any?,
    val quaternary: Any?,
    val kind: Int,
) : Lambda<Any?>(3), (Any?, Any?, Any?) -> Any? {

    /**
     * Sets the same fields as the primary constructor, but takes resumable before secondary in its
     * argument order.
     */
    constructor(
        primary: Any?,
        resumable: Boolean,
        secondary: Any?,
        tertiary: Any?,
        quaternary: Any?,
        kind: Int,
    ) : this(primary, secondary, resumable, tertiary, quaternary, kind)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        return when (kind) {
            0 -> {
                val composer = p2 as Composer
                val changed = (p3 as Number).toInt()
                // When the change bits masked with 0x51 equal 16 and the composer is skipping, the
                // whole group is skipped and nothing below runs; every composable kind starts this
                // way.
                if ((changed and 0x51) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                    return Unit
                }
                val spacing = Arrangement.spacedBy(TmSpacing.md)
                val colors = primary as TmColors
                val reason = secondary as MutableState<String>
                // Column layout node
                val measurePolicy = a0.y_2.a(spacing, j1.b_2.n, composer, 0)
                val compositeKeyHash = composer.compoundKeyHash
                val localMap = composer.currentCompositionLocalMap
                val modifier = j1.a_2.c(Modifier, composer)
                val factory = ComposeUiNode.Constructor
                // startReusableNode must be matched by the endNode call at the end of this kind;
                // when inserting, a new node is created, otherwise the existing node is reused.
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(factory)
                } else {
                    composer.useNode()
                }
                x0.d_2.W(measurePolicy, ComposeUiNode.SetMeasurePolicy, composer)
                x0.d_2.W(localMap, ComposeUiNode.SetResolvedCompositionLocals, composer)
                val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
                // The key hash is written only when the node is new or the remembered hash
                // differs, so it is not rewritten on every recomposition.
                if (composer.inserting || composer.rememberedValue() != compositeKeyHash) {
                    ComposeOutlines.applyCompositeKeyHash(compositeKeyHash, composer, compositeKeyHash, setCompositeKeyHash)
                }
                x0.d_2.W(modifier, ComposeUiNode.SetModifier, composer)
                val bodyStyle = (composer.consume(TmTypographyLocals.LocalTypography) as TmTypography).body
                // Fixed notice that players who signed up will be notified and that cancelling
                // cannot be undone.
                t0.j0_2.b(
                    "已报名的球友会收到通知，取消后不能恢复。",
                    null, colors.textSecondary, 0L, 0L, null, 0L, 0, false, 0, 0, bodyStyle, composer, 6, 0, 65530,
                )
                val noteDraft = reason.value
                // The replace group gives the remembered change handler its own slot; the handler
                // is rebuilt only when reason is a different state object or nothing has been
                // remembered yet.
                composer.startReplaceGroup(530205074)
                val reasonChanged = composer.changed(reason)
                var onValueChange = composer.rememberedValue()
                if (reasonChanged || onValueChange === Composer.Empty) {
                    onValueChange = StateUpdateLambda(reason, 7)
                    composer.updateRememberedValue(onValueChange)
                }
                composer.endReplaceGroup()
                // The text area and the second button receive !resumable, while the cancel button
                // receives resumable itself as its seventh argument.
                val enabled = !resumable
                TmInputs.TmTextArea(
                    noteDraft, onValueChange as (String) -> Unit, null,
                    "说说原因（选填），比如下雨了",
                    50, false, 2, enabled, false, null, null, null, null, null, null, composer, 1797120, 0, 32516,
                )
                val fullWidth = androidx.compose.foundation.layout.d_2.b(Modifier, 1.0f)
                composer.startReplaceGroup(530214904)
                // Both captured values are checked, so the confirm action never keeps an old
                // tertiary or reason after either one changes.
                val confirmChanged = composer.changed(tertiary) or composer.changed(reason)
                var onConfirm = composer.rememberedValue()
                if (confirmChanged || onConfirm === Composer.Empty) {
                    onConfirm = BoundAction(19, tertiary, reason)
                    composer.updateRememberedValue(onConfirm)
                }
                composer.endReplaceGroup()
                TmComponents.TmButton(
                    "取消球局", onConfirm as () -> Unit, fullWidth, ButtonVariant.Danger, null, false, resumable,
                    null, false, false, false, composer, 3462, 4016,
                )
                TmComponents.TmButton(
                    "再想想", quaternary as () -> Unit, androidx.compose.foundation.layout.d_2.b(Modifier, 1.0f),
                    ButtonVariant.Text, null, enabled, false, null, false, false, false, composer, 3462, 4048,
                )
                composer.endNode()
                Unit
            }
            1 -> {
                // Kind 1: the offsets are passed through offsetMapping.c unless the flag says they
                // already refer to the original text.
                var start = (p1 as Number).toInt()
                var end = (p2 as Number).toInt()
                val relativeToOriginal = p3 as Boolean
                val offsetMapping = primary as d4.v_2
                val manager = tertiary as m0.c0_2
                val value = secondary as TextFieldValue
                val text = value.annotatedString
                if (!relativeToOriginal) {
                    start = offsetMapping.c(start)
                }
                if (!relativeToOriginal) {
                    end = offsetMapping.c(end)
                }
                var handled = true
                // handled stays true only when resumable is true, the range differs from the
                // current selection and both ends lie between 0 and the text length; every other
                // path returns false.
                if (resumable) {
                    val selection = value.selection
                    if (start != selection.start || end != selection.end) {
                        val none = i0.a0_2.None
                        // Example: with text of length 5, selection 0..0 and a request of 2..4
                        // with the flag true, this check passes, manager.p(false) and manager.n
                        // run, a TextFieldValue with TextRange(2, 4) goes to the callback and true
                        // is returned; a request of 2..6 fails the check and returns false without
                        // calling the callback.
                        if (minOf(start, end) >= 0 && maxOf(start, end) <= text.text.length) {
                            // A non-empty range given in transformed positions takes the
                            // manager.f(true) path; an empty range, or one that refers to the
                            // original text, takes the other path.
                            if (!relativeToOriginal && start != end) {
                                manager.f(true)
                            } else {
                                manager.p(false)
                                manager.n(none)
                            }
                            (quaternary as i0.k0_2).t.invoke(TextFieldValue(text, TextRange(start, end), null))
                        } else {
                            manager.p(false)
                            manager.n(none)
                            handled = false
                        }
                    } else {
                        handled = false
                    }
                } else {
                    handled = false
                }
                handled
            }
            2 -> {
                // Kind 2 builds the roster section from the detail in primary and the series in
                // secondary.
                val vm = tertiary as CoachSeriesDetailViewModel
                val composer = p2 as Composer
                val changed = (p3 as Number).toInt()
                if ((changed and 0x51) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                    return Unit
                }
                val detail = (primary as CoachSeriesDetailUiState).detail
                // A missing detail or roster counts as an empty list, so the title then shows 0.
                val roster = detail?.roster.orEmpty()
                val current = secondary as ClassSeries
                // Example: a seatCount of 8.0 with three roster entries gives the title "名单 3/8";
                // a null seatCount drops the slash part and gives "名单 3".
                val capRatio = current.seatCount?.let { "/${it.toInt()}" } ?: ""
                SectionKit.CoachLedgerSection(
                    "名单 ${roster.size}$capRatio",
                    null,
                    if (resumable) null else "添加",
                    if (resumable) null else vm::openPicker,
                    null,
                    f1.c_2.b(
                        -140099404,
                        MyLessonLedgerSlot(roster, resumable, quaternary as CoachSeriesDetailNav, vm, 1),
                        composer,
                    ),
                    composer,
                    196608,
                    18,
                )
                Unit
            }
            3 -> {
                val composer = p2 as Composer
                val changed = (p3 as Number).toInt()
                if ((changed and 0x51) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                    return Unit
                }
                // Kind 3 is the course action sheet: edit always comes first and end always comes
                // last, with either resume or pause between them, chosen by resumable.
                val editIcon = EditIcons.editIcon()
                TmComponents.TmSheetAction(
                    "编辑课程", primary as () -> Unit, null, null, editIcon, null, false,
                    false, false, false, false, 0, null, composer, 1572870, 0, 16300,
                )
                if (resumable) {
                    // Each branch has its own replace-group key, so switching resumable replaces
                    // the middle action's slots instead of reusing the other branch's state.
                    composer.startReplaceGroup(-60160680)
                    val resumeIcon = ResumeIcons.resumeIcon()
                    TmComponents.TmSheetAction(
                        "恢复课程", secondary as () -> Unit, null, null, resumeIcon, null, false, false, false,
                        false, false, 0, null, composer, 1572870, 0, 16300,
                    )
                    composer.endReplaceGroup()
                } else {
                    composer.startReplaceGroup(-60028062)
                    val pauseIcon = Icons.Outlined.PauseCircle
                    // Only the pause action carries a subtitle, which says no new lessons are
                    // scheduled while paused.
                    TmComponents.TmSheetAction(
                        "暂停课程", tertiary as () -> Unit, null,
                        "暂停期间不排新课", pauseIcon, null, false, false, false,
                        false, false, 0, null, composer, 1575942, 0, 16292,
                    )
                    composer.endReplaceGroup()
                }
                val stopIcon = Icons.Outlined.StopCircle
                // The end action passes true as its tenth argument, as do the block and report
                // actions below.
                TmComponents.TmSheetAction(
                    "结束课程", quaternary as () -> Unit, null, null, stopIcon, null, false, false, false, true,
                    false, 0, null, composer, 806879238, 0, 15788,
                )
                Unit
            }
            else -> {
                val composer = p2 as Composer
                val changed = (p3 as Number).toInt()
                if ((changed and 0x51) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                    return Unit
                }
                // Any kind above 3 is the profile sheet: view profile first, then unblock when
                // resumable is true or block when it is false, then report.
                val profileIcon = ProfileIcons.profileIcon()
                TmComponents.TmSheetAction(
                    "查看主页", primary as () -> Unit, null, null, profileIcon, null, false, false, false, false,
                    false, 0, null, composer, 6, 0, 16364,
                )
                if (resumable) {
                    composer.startReplaceGroup(-32388109)
                    // Both branches take their icon from SectionKit.blockIcon(); only the label,
                    // the callback and the subtitle differ.
                    val unblockIcon = SectionKit.blockIcon()
                    TmComponents.TmSheetAction(
                        "解除拉黑", secondary as () -> Unit, null, null, unblockIcon, null, false, false, false,
                        false, false, 0, null, composer, 1572870, 0, 16300,
                    )
                    composer.endReplaceGroup()
                } else {
                    composer.startReplaceGroup(-32254282)
                    val blockIcon = SectionKit.blockIcon()
                    TmComponents.TmSheetAction(
                        "拉黑", tertiary as () -> Unit, null,
                        "拉黑后 TA 不能再给你发消息", blockIcon, null,
                        false, false, false, true, false, 0, null, composer, 806882310, 0, 15780,
                    )
                    composer.endReplaceGroup()
                }
                val reportIcon = ReportIcons.reportIcon()
                TmComponents.TmSheetAction(
                    "举报", quaternary as () -> Unit, null,
                    "骚扰、广告等不友善的行为", reportIcon, null,
                    false, false, false, true, false, 0, null, composer, 806882310, 0, 15780,
                )
                Unit
            }
        }
    }
}
