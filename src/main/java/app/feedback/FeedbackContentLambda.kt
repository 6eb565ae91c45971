/*
 * Stores up to six arguments in shared fields and, when invoked with a composer, casts them back
 * and calls one of seven composable targets chosen by mode. Four constructors fill the same slots
 * in different orders. The mode each constructor sets (0, 3, or the passed kind) must match the
 * branch in invoke that expects that slot layout, or a cast fails. The incoming changed value is
 * never read; each branch passes its own constant through x0.d_2.a0 instead.
 */
package app.feedback

import app.action.ActionDispatcher
import app.dispatch.PickerState
import app.events.EventHandler
import app.form.FieldStyle
import app.form.LabeledField
import app.options.OptionAction
import app.options.OptionSelectAction
import app.picker.OptionListPicker
import app.selection.SelectionAction
import app.sync.ResyncAction
import app.ui.OptionGroup
import app.ui.UserItemContent
import app.user.UserItem
import app.user.UserSection
import app.user.UserSectionAction
import com.cyrovia.app.data.appwrite.UserDocument
import java.io.Serializable

/**
 * 重组回调：按 mode 用保存的参数重新调用对应的可组合函数。
 */
class FeedbackLambda : (x0.m_2, Int) -> Unit {
    /**
     * Values 0 to 5 pick a named branch in invoke, and any other value falls through to the
     * OptionGroup branch.
     */
    val mode: Int
    /**
     * Despite the field names, the contents depend on mode: this slot holds a modifier in modes 0,
     * 3 and 5, a UserDocument in mode 1, a UserItem in mode 2, and a String in mode 4 and the else
     * branch.
     */
    val fallbackBackgroundColor: Any?
    val screenshotsRaw: Any?
    val tintBackgroundArb: Boolean
    /**
     * Holds the dispatcher (mode 0), section action (1), handler (2), selected String (3),
     * FieldStyle (4), exit transition (5) or the second OptionAction (else).
     */
    val content: Any?
    val scrollState: Any?
    val onEvent: Function<*>

    /**
     * Always produces mode 0. The ResyncAction lands in onEvent, and the variant argument is
     * discarded.
     */
    constructor(
        modifier: j1.p,
        preferenceState: NotificationPreferenceState,
        flag: Boolean,
        dispatcher: ActionDispatcher,
        settingsState: NotificationSettingsState,
        syncAction: ResyncAction,
        variant: Int,
    ) {
        mode = 0
        fallbackBackgroundColor = modifier
        screenshotsRaw = preferenceState
        tintBackgroundArb = flag
        content = dispatcher
        scrollState = settingsState
        onEvent = syncAction
    }

    /**
     * Stores action in screenshotsRaw and handler in content. Invoke therefore reads
     * screenshotsRaw as the handler for kind 1 and as the SelectionAction for kind 2.
     */
    constructor(
        target: Any?,
        flag: Boolean,
        action: Function<*>,
        handler: Function1<*, *>,
        otherHandler: Function1<*, *>,
        callback: Function0<*>,
        variant: Int,
        kind: Int,
    ) {
        // For example, kind 1 renders UserSection and kind 2 renders UserItemContent, both from
        // the same slot layout.
        mode = kind
        fallbackBackgroundColor = target
        tintBackgroundArb = flag
        screenshotsRaw = action
        content = handler
        scrollState = otherHandler
        onEvent = callback
    }

    /**
     * Always produces mode 3 for OptionListPicker. The variant argument is unused.
     */
    constructor(
        items: ArrayList<*>,
        selected: String,
        pickerState: PickerState,
        callback: Function0<*>,
        modifier: j1.p,
        flag: Boolean,
        variant: Int,
    ) {
        mode = 3
        screenshotsRaw = items
        content = selected
        scrollState = pickerState
        onEvent = callback
        fallbackBackgroundColor = modifier
        tintBackgroundArb = flag
    }

    /**
     * Serves modes 4, 5 and the else branch. The Serializable extra goes into scrollState, which
     * mode 4 reads as an OptionSelectAction, mode 5 as a String label, and the else branch as the
     * third OptionAction.
     */
    constructor(
        flag: Boolean,
        primary: Any?,
        secondary: Any?,
        tertiary: Any?,
        extra: Serializable,
        action: Function<*>,
        variant: Int,
        kind: Int,
    ) {
        mode = kind
        tintBackgroundArb = flag
        fallbackBackgroundColor = primary
        screenshotsRaw = secondary
        content = tertiary
        scrollState = extra
        onEvent = action
    }

    /**
     * Every branch passes tintBackgroundArb straight through as the Boolean argument of its
     * target. Only the other slots are cast.
     */
    override fun invoke(composer: x0.m_2, changed: Int) {
        when (mode) {
            // Fields are cast in the order the target expects its parameters, not in field
            // declaration order.
            0 -> {
                val modifier = fallbackBackgroundColor as j1.p
                val preferenceState = screenshotsRaw as NotificationPreferenceState
                val dispatcher = content as ActionDispatcher
                val settingsState = scrollState as NotificationSettingsState
                val syncAction = onEvent as ResyncAction
                com.google.android.gms.internal.cast.n_2.h(
                    modifier, preferenceState, tintBackgroundArb, dispatcher, settingsState, syncAction,
                    composer, x0.d_2.a0(1),
                )
            }
            1 -> {
                val user = fallbackBackgroundColor as UserDocument
                val handler = screenshotsRaw as Function1<*, *>
                val sectionAction = content as UserSectionAction
                val otherHandler = scrollState as Function1<*, *>
                val callback = onEvent as Function0<*>
                UserSection(user, tintBackgroundArb, handler, sectionAction, otherHandler, callback, composer, x0.d_2.a0(221569))
            }
            2 -> {
                val item = fallbackBackgroundColor as UserItem
                val selection = screenshotsRaw as SelectionAction
                val handler = content as Function1<*, *>
                val otherHandler = scrollState as Function1<*, *>
                val callback = onEvent as Function0<*>
                UserItemContent(item, tintBackgroundArb, selection, handler, otherHandler, callback, composer, x0.d_2.a0(224257))
            }
            3 -> {
                val items = screenshotsRaw as ArrayList<*>
                val selected = content as String
                val pickerState = scrollState as PickerState
                val callback = onEvent as Function0<*>
                val modifier = fallbackBackgroundColor as j1.p
                // The picker takes the items and selection first and the modifier and flag last,
                // the reverse of the slot order used by the constructor.
                OptionListPicker(items, selected, pickerState, callback, modifier, tintBackgroundArb, composer, x0.d_2.a0(9))
            }
            4 -> {
                val primary = fallbackBackgroundColor as String
                val secondary = screenshotsRaw as String
                val style = content as FieldStyle
                val selectAction = scrollState as OptionSelectAction
                val handler = onEvent as EventHandler
                LabeledField(tintBackgroundArb, primary, secondary, style, selectAction, handler, composer, x0.d_2.a0(1))
            }
            5 -> {
                val modifier = fallbackBackgroundColor as j1.p
                val enter = screenshotsRaw as t.g0_2
                val exit = content as t.h0_2
                val label = scrollState as String
                val body = onEvent as f1.b_2
                // The flag goes first here, followed by modifier, enter, exit, label and body.
                androidx.compose.animation.a_2.c(tintBackgroundArb, modifier, enter, exit, label, body, composer, x0.d_2.a0(1769479))
            }
            else -> {
                // Reached for any mode other than 0 to 5, so constructing with an unexpected kind
                // still renders OptionGroup and expects Strings and OptionActions in the slots.
                val title = fallbackBackgroundColor as String
                val firstAction = screenshotsRaw as OptionAction
                val secondAction = content as OptionAction
                val thirdAction = scrollState as OptionAction
                val selectAction = onEvent as OptionSelectAction
                OptionGroup(tintBackgroundArb, title, firstAction, secondAction, thirdAction, selectAction, composer, x0.d_2.a0(1))
            }
        }
    }
}
