/*
 * Renders one slot of a screen, chosen by selector, from two captured values (first and second)
 * and four untyped call arguments. In most branches the arguments follow the lazy item shape: arg1
 * is the item scope, arg2 an index into the list held in first, arg3 the Composer and arg4 the
 * changed bitmask, while second holds the screen's actions. Most item branches follow one
 * sequence: build a dirty mask, skip if nothing changed, open a replace group, remember a click
 * handler keyed on the actions and the item, render the card, then close the group. Selector 7
 * composes nothing and forwards a ledger entry to a view model.
 */
package app.circles.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.ui.Modifier
import androidx.compose.foundation.clickable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import app.ui.util.composeWith
import app.circles.components.CircleCard
import app.coach.feedback.FeedbackDraftCard
import app.coach.home.CoachHomeContent
import app.coach.home.CoachHomeEmpty
import app.coach.home.PickerActions
import app.coach.home.PickerOption
import app.coach.home.PickerOptionKind
import app.coach.list.ClassSeriesCard
import app.coach.list.CoachListActions
import app.coach.ClassSeries
import app.coach.ClassSessionBrief
import app.coach.CoachStudentBrief
import app.coach.ui2.CoachFeedbackUiState
import app.coach.ui.CoachHomeActions
import app.coach.ui2.CoachWorkbenchUiState
import app.coach.ui.CoachSessionsActions
import app.coach.ui2.SeriesEditStep
import app.coach.ui.SeriesEditStepLayout
import app.coach.ui.StudentSessionsActions
import app.coach.ui2.CoachDateUtils
import app.feed.list.FeedListActions
import app.feed2.PostDetailActions
import app.feed.ui.FeedCard
import app.feed.ui.FeedCardMapper
import app.feed.ui.FeedCardModel
import app.filters.FilterOption
import app.filters.ui.FilterActions
import app.feature.match.BookingStep
import app.ui.common.CommentRow
import app.ui.common.itemModifier
import app.ui.components.ClassSessionCard
import app.ui.components.ClassSessionCardVariant
import app.ui.components.ClickableCard
import app.ui.components.LabelColors
import app.ui.components.SelectableChip
import app.wizard.WizardStepLayout
import com.cyrovia.app.data.model.CommentUiItem
import com.cyrovia.app.data.model.FeedUiItem
import com.cyrovia.app.feature.coach.CoachFeedbackViewModel
import com.cyrovia.app.feature.coach.CoachStudentDetailViewModel
import com.cyrovia.app.model.Circle
import java.time.LocalDate
import kotlin.jvm.internal.Lambda

/**
 * Four-argument slot content shared by several screens; [selector] picks the slot.
 * Most slots render one entry of a lazy list and drive the composer directly.
 */
class ComposeSlotRenderer(
    val selector: Int,
    val first: Any?,
    val second: Any?,
) : Lambda<Unit>(4), (Any?, Any?, Any?, Any?) -> Unit {
    /**
     * Each branch casts the arguments to the types it expects. A caller that passes another shape
     * gets a ClassCastException, and an index past the end of the list throws from the list
     * lookup.
     */
    override fun invoke(arg1: Any?, arg2: Any?, arg3: Any?, arg4: Any?) {
        when (selector) {
            0 -> {
                val index = (arg2 as Number).toInt()
                val composer = arg3 as Composer
                val changed = (arg4 as Number).toInt()
                val actions = second as CircleListActions
                // Skips when neither the item scope nor the index changed.
                var dirty = if ((changed and 6) == 0) changed or (if (composer.changed(arg1)) 4 else 2) else changed
                // If changed has no bits in 0x30, dirty gains 32 when the index differs from the
                // last composition and 16 when it matches. The scope step above works the same
                // way, using 4 and 2.
                if ((changed and 0x30) == 0) dirty = dirty or (if (composer.changed(index)) 32 else 16)
                // The mask 0x93 keeps bits 1, 2, 16 and 128. Skipping therefore needs 2 and 16
                // (scope and index unchanged), 128 already set in changed, bit 1 clear, and a
                // composer that allows skipping. For example, changed 128 with both unchanged
                // gives 128 or 2 or 16, which is 146, so the item skips.
                if ((dirty and 0x93) == 146 && composer.skipping) {
                    composer.skipToGroupEnd()
                    return
                }
                // The circle is read only after the skip check, so a skipped item never indexes
                // into the list.
                val circle = (first as List<*>)[index] as Circle
                // The outer group wraps this item's whole content and closes after the card; the
                // inner group holds only the remembered handler.
                composer.startReplaceGroup(1432755477)
                composer.startReplaceGroup(-507970078)
                // The non-short-circuit or makes both composer.changed calls run on every pass, so
                // each one records its value in the same slot order. The handler is rebuilt when
                // either the actions or the circle differs.
                val invalid = composer.changed(actions) or composer.changed(circle)
                var onClick = composer.rememberedValue()
                // Composer.Empty means nothing has been remembered yet, which happens on the first
                // composition of this item.
                if (invalid || onClick === Composer.Empty) {
                    onClick = { actions.onOpenCircle(circle) }
                    composer.updateRememberedValue(onClick)
                }
                composer.endReplaceGroup()
                composeWith(composer) { CircleCard(circle, onClick as () -> Unit) }
                composer.endReplaceGroup()
            }

            1 -> {
                val index = (arg2 as Number).toInt()
                val composer = arg3 as Composer
                val changed = (arg4 as Number).toInt()
                // Follows the same skip and remember sequence as the circle branch, here for a
                // student and onOpenStudent.
                val actions = second as CoachListActions
                var dirty = if ((changed and 6) == 0) changed or (if (composer.changed(arg1)) 4 else 2) else changed
                if ((changed and 0x30) == 0) dirty = dirty or (if (composer.changed(index)) 32 else 16)
                if ((dirty and 0x93) == 146 && composer.skipping) {
                    composer.skipToGroupEnd()
                    return
                }
                val student = (first as List<*>)[index] as CoachStudentBrief
                composer.startReplaceGroup(-937045441)
                composer.startReplaceGroup(385414880)
                val invalid = composer.changed(student) or composer.changed(actions)
                var onClick = composer.rememberedValue()
                if (invalid || onClick === Composer.Empty) {
                    onClick = { actions.onOpenStudent(student) }
                    composer.updateRememberedValue(onClick)
                }
                composer.endReplaceGroup()
                // The card body shows the student's name and remaining lessons.
                composeWith(composer) {
                    ClickableCard(
                        onClick = onClick as () -> Unit,
                    ) {
                        Text(student.displayName)
                        Text("\u5269\u4f59 ${student.balance} \u8282")
                    }
                }
                composer.endReplaceGroup()
            }

            2 -> {
                // arg2 selects the content: 0 shows the workbench home content with the actions
                // from second, and any other value shows the empty state.
                val target = (arg2 as Number).toInt()
                val composer = arg3 as Composer
                val state = first as CoachWorkbenchUiState
                // Each path opens its own replace group with a different key, so switching between
                // them replaces the content instead of reusing the other path's slots.
                if (target == 0) {
                    composer.startReplaceGroup(880867422)
                    composeWith(composer) { CoachHomeContent(state, second as CoachHomeActions) }
                } else {
                    composer.startReplaceGroup(880868656)
                    composeWith(composer) { CoachHomeEmpty(state) }
                }
                composer.endReplaceGroup()
            }

            3 -> {
                // Unlike the item branches, this branch has no skip check and opens no groups, so
                // the card is composed on every call.
                val viewModel = second as CoachFeedbackViewModel
                val index = (arg2 as Number).toInt()
                val composer = arg3 as Composer
                val uiState = first as CoachFeedbackUiState
                val draft = uiState.drafts[index]
                composeWith(composer) { FeedbackDraftCard(
                    draft,
                    "\u7b2c ${index + 1} / ${uiState.drafts.size} \u4f4d",
                    uiState.title,
                    index == uiState.index && !uiState.saving,
                    { viewModel.setText(it) },
                    viewModel::toggleFocus,
                ) }
            }

            4 -> {
                val index = (arg2 as Number).toInt()
                val composer = arg3 as Composer
                val changed = (arg4 as Number).toInt()
                val actions = second as CoachSessionsActions
                var dirty = if ((changed and 6) == 0) changed or (if (composer.changed(arg1)) 4 else 2) else changed
                if ((changed and 0x30) == 0) dirty = dirty or (if (composer.changed(index)) 32 else 16)
                if ((dirty and 0x93) == 146 && composer.skipping) {
                    composer.skipToGroupEnd()
                    return
                }
                val session = (first as List<*>)[index] as ClassSessionBrief
                composer.startReplaceGroup(686644758)
                // The session is converted with CoachDateUtils.toLessonBrief on every composition,
                // because only the click handler is remembered. The card always uses the Status
                // variant.
                val model = CoachDateUtils.toLessonBrief(session)
                val role = ClassSessionCardVariant.Status
                composer.startReplaceGroup(-1917507630)
                val invalid = composer.changed(actions) or composer.changed(session)
                var onClick = composer.rememberedValue()
                if (invalid || onClick === Composer.Empty) {
                    onClick = { actions.onOpenSession(session) }
                    composer.updateRememberedValue(onClick)
                }
                composer.endReplaceGroup()
                composeWith(composer) { ClassSessionCard(model, role, Modifier.clickable(onClick = onClick as () -> Unit), null, "", null, false) }
                composer.endReplaceGroup()
            }

            5 -> {
                // arg2 is the pager step. The title is chosen by comparing the step with
                // TimePlace, so every other step shows the second title.
                val step = arg2 as SeriesEditStep
                val composer = arg3 as Composer
                // The page shows its step's title; the form fields are the series edit screen's.
                composeWith(composer) {
                    SeriesEditStepLayout {
                        Text(if (step == SeriesEditStep.TimePlace) "\u65f6\u95f4\u5730\u70b9" else "\u4eba\u6570\u89c4\u5219")
                    }
                }
            }

            6 -> {
                val index = (arg2 as Number).toInt()
                val composer = arg3 as Composer
                val changed = (arg4 as Number).toInt()
                val actions = second as CoachListActions
                var dirty = if ((changed and 6) == 0) changed or (if (composer.changed(arg1)) 4 else 2) else changed
                if ((changed and 0x30) == 0) dirty = dirty or (if (composer.changed(index)) 32 else 16)
                if ((dirty and 0x93) == 146 && composer.skipping) {
                    composer.skipToGroupEnd()
                    return
                }
                // Series cards follow the same skip and remember sequence, keyed on the actions
                // and the series.
                val series = (first as List<*>)[index] as ClassSeries
                composer.startReplaceGroup(-96026830)
                composer.startReplaceGroup(828189149)
                val invalid = composer.changed(actions) or composer.changed(series)
                var onClick = composer.rememberedValue()
                if (invalid || onClick === Composer.Empty) {
                    onClick = { actions.onOpenSeries(series) }
                    composer.updateRememberedValue(onClick)
                }
                composer.endReplaceGroup()
                composeWith(composer) { ClassSeriesCard(
                    series,
                    onClick as () -> Unit,
                    itemModifier(index, 4, series.seriesId),
                ) }
                composer.endReplaceGroup()
            }

            7 -> {
                // Here the four arguments are a ledger entry, not composition parameters. Kind,
                // amount, note and a nullable date go to the view model's ledger, and its
                // completion callback sets the MutableState in second to false.
                val kind = arg1 as String
                val amount = (arg2 as Number).toInt()
                val note = arg3 as String
                val date = arg4 as LocalDate?
                (first as CoachStudentDetailViewModel).ledger(
                    kind,
                    amount,
                    note,
                    date,
                    { (second as MutableState<Boolean>).value = false }
                )
            }

            8 -> {
                val index = (arg2 as Number).toInt()
                val composer = arg3 as Composer
                val changed = (arg4 as Number).toInt()
                val actions = second as StudentSessionsActions
                var dirty = if ((changed and 6) == 0) changed or (if (composer.changed(arg1)) 4 else 2) else changed
                if ((changed and 0x30) == 0) dirty = dirty or (if (composer.changed(index)) 32 else 16)
                if ((dirty and 0x93) == 146 && composer.skipping) {
                    composer.skipToGroupEnd()
                    return
                }
                val session = (first as List<*>)[index] as ClassSessionBrief
                composer.startReplaceGroup(1429428434)
                val model = CoachDateUtils.toLessonBrief(session)
                val role = ClassSessionCardVariant.Status
                composer.startReplaceGroup(-1616452649)
                val invalid = composer.changed(actions) or composer.changed(session)
                var onClick = composer.rememberedValue()
                if (invalid || onClick === Composer.Empty) {
                    onClick = { actions.onOpenSession(session) }
                    composer.updateRememberedValue(onClick)
                }
                composer.endReplaceGroup()
                composeWith(composer) {
                    // Unlike the coach sessions branch, the modifier starts from itemModifier
                    // keyed on the session's matchId before the click handler is chained on.
                    val modifier = itemModifier(index, 4, session.matchId)
                    ClassSessionCard(model, role, modifier.clickable(onClick = onClick as () -> Unit), null, "", null, false)
                }
                composer.endReplaceGroup()
            }

            9 -> {
                val index = (arg2 as Number).toInt()
                val composer = arg3 as Composer
                val changed = (arg4 as Number).toInt()
                var dirty = if ((changed and 6) == 0) changed or (if (composer.changed(arg1)) 4 else 2) else changed
                if ((changed and 0x30) == 0) dirty = dirty or (if (composer.changed(index)) 32 else 16)
                if ((dirty and 0x93) == 146 && composer.skipping) {
                    composer.skipToGroupEnd()
                    return
                }
                // Comment rows skip like the other items, but the row is read only after that
                // check.
                val item = (first as List<*>)[index] as CommentUiItem
                composer.startReplaceGroup(-1143994322)
                // No handler is remembered here; CommentRow receives the detail actions' callbacks directly.
                val actions = second as PostDetailActions
                composeWith(composer) {
                    // New reply and like lambdas are built on every composition that reaches this
                    // point, while the author callback is passed through as the same reference.
                    CommentRow(item, actions.onAuthorOfComment, { actions.onReply(it) }, { actions.onLikeComment(it) })
                }
                composer.endReplaceGroup()
            }

            10 -> {
                // Draws a single-line label that is ellipsized when it is too long. It takes its
                // color from the LabelColors in first and its style from the TextStyle in second.
                val label = arg2 as String
                val composer = arg3 as Composer
                val changed = (arg4 as Number).toInt()
                composeWith(composer) {
                    Text(
                        label,
                        color = (first as LabelColors).contentColor,
                        overflow = TextOverflow.Ellipsis,
                        softWrap = false,
                        maxLines = 1,
                        style = second as TextStyle,
                    )
                }
            }

            11 -> {
                val index = (arg2 as Number).toInt()
                val composer = arg3 as Composer
                val changed = (arg4 as Number).toInt()
                val actions = second as FilterActions
                var dirty = if ((changed and 6) == 0) changed or (if (composer.changed(arg1)) 4 else 2) else changed
                if ((changed and 0x30) == 0) dirty = dirty or (if (composer.changed(index)) 32 else 16)
                if ((dirty and 0x93) == 146 && composer.skipping) {
                    composer.skipToGroupEnd()
                    return
                }
                // first must be an ArrayList here, not just any List, or the cast fails. The chip
                // title is the name of the option's value.
                val option = (first as ArrayList<*>)[index] as FilterOption
                composer.startReplaceGroup(-2092782688)
                val title = option.value.name
                val selected = option.selected
                composer.startReplaceGroup(-2145714187)
                // The toggle handler is rebuilt only when the actions or the option changes.
                val invalid = composer.changed(actions) or composer.changed(option)
                var onClick = composer.rememberedValue()
                if (invalid || onClick === Composer.Empty) {
                    onClick = { actions.onToggle(option) }
                    composer.updateRememberedValue(onClick)
                }
                composer.endReplaceGroup()
                composeWith(composer) { SelectableChip(title, selected, onClick as () -> Unit, enabled = true) }
                composer.endReplaceGroup()
            }

            12 -> {
                val step = arg2 as BookingStep
                val composer = arg3 as Composer
                // The page shows its step's label; the form fields are the create-match screen's.
                composeWith(composer) {
                    WizardStepLayout {
                        Text(step.label)
                    }
                }
            }

            13 -> {
                // Here arg2 is a Modifier and arg1 is forwarded to the content, so the second skip
                // check compares the modifier instead of an index.
                val modifier = arg2 as Modifier
                val composer = arg3 as Composer
                val changed = (arg4 as Number).toInt()
                var dirty = if ((changed and 6) == 0) changed or (if (composer.changed(arg1)) 4 else 2) else changed
                if ((changed and 0x30) == 0) {
                    dirty = dirty or (if (composer.changed(modifier)) 32 else 16)
                }
                if ((dirty and 0x93) == 146 && composer.skipping) {
                    composer.skipToGroupEnd()
                    return
                }
                // The modifier from first comes first in the chain, and the caller's modifier is
                // appended after it.
                val boxModifier = (first as Modifier).then(modifier)
                val content = second as ComposableLambda
                // Top-start box around the content slot.
                composeWith(composer) {
                    // dirty and 0xe keeps bits 2, 4 and 8, which is where the arg1 check put its 2
                    // or 4, so the content learns whether its argument changed.
                    Box(boxModifier) { content.invoke(arg1, currentComposer, dirty and 0xe) }
                }
            }

            14 -> {
                val index = (arg2 as Number).toInt()
                val composer = arg3 as Composer
                val changed = (arg4 as Number).toInt()
                val actions = second as PickerActions
                var dirty = if ((changed and 6) == 0) changed or (if (composer.changed(arg1)) 4 else 2) else changed
                if ((changed and 0x30) == 0) dirty = dirty or (if (composer.changed(index)) 32 else 16)
                if ((dirty and 0x93) == 146 && composer.skipping) {
                    composer.skipToGroupEnd()
                    return
                }
                val option = (first as List<*>)[index] as PickerOption
                composer.startReplaceGroup(1720365031)
                val label = option.label
                val selected = option.selected
                // Only options of kind Pick get a check icon; every other kind gets no leading
                // icon.
                val icon = if (option.kind == PickerOptionKind.Pick) Icons.Rounded.Check else null
                composer.startReplaceGroup(2133713049)
                // The pick handler is rebuilt when either the option or the actions differs.
                val invalid = composer.changed(option) or composer.changed(actions)
                var onClick = composer.rememberedValue()
                if (invalid || onClick === Composer.Empty) {
                    onClick = { actions.onPick(option) }
                    composer.updateRememberedValue(onClick)
                }
                composer.endReplaceGroup()
                composeWith(composer) { SelectableChip(label, selected, onClick as () -> Unit, leadingIcon = icon) }
                composer.endReplaceGroup()
            }

            else -> {
                val index = (arg2 as Number).toInt()
                val composer = arg3 as Composer
                val changed = (arg4 as Number).toInt()
                // This is the same scope check with the branches swapped; it still adds 2 when
                // arg1 is unchanged and 4 when it changed.
                var dirty = if ((changed and 6) == 0) changed or (if (!composer.changed(arg1)) 2 else 4) else changed
                if ((changed and 0x30) == 0) dirty = dirty or (if (composer.changed(index)) 32 else 16)
                if ((dirty and 0x93) == 146 && composer.skipping) {
                    composer.skipToGroupEnd()
                    return
                }
                val item = (first as List<*>)[index] as FeedUiItem
                composer.startReplaceGroup(-338274214)
                composer.startReplaceGroup(543277253)
                // The card model is remembered, so FeedCardMapper.toCardModel runs again only on
                // first composition or when the item changes.
                val invalid = composer.changed(item) or composer.changed(false)
                var card = composer.rememberedValue()
                if (invalid || card === Composer.Empty) {
                    card = FeedCardMapper.toCardModel(item)
                    composer.updateRememberedValue(card)
                }
                composer.endReplaceGroup()
                val actions = second as FeedListActions
                // The open, like and author lambdas are rebuilt each time this card composes, and
                // each one captures the current item.
                composeWith(composer) { FeedCard(
                    card as FeedCardModel,
                    { actions.onOpen(item) },
                    { actions.onLike(item) },
                    { actions.onAuthor(item) },
                    null,
                    false,
                    true,
                ) }
                composer.endReplaceGroup()
            }
        }
    }
}
