/*
 * Runs one of thirteen composable fragments for settings, login, coach, feedback and home screens,
 * picked by kind, each from the same three invoke arguments. Each constructor stores two untyped
 * arguments and a Boolean flag, and invoke casts them back to the types its branch expects, so a
 * caller must pair each kind with matching argument types or the cast fails when invoke runs. Most
 * branches emit UI and return Unit. Kinds 3, 4 and 11 instead return a value built from modifier
 * calls. Several branches keep callbacks and holders in slots read with impl.P() and written with
 * impl.j0, rebuilding them only when an input changes.
 */
package app.feedback

import app.auth.LoginScreen
import app.coach.ui2.CoachStudentDetailState
import app.coach.LessonFeedbackState
import app.coach.NestedEntriesHelper
import app.common.MessageAction
import app.common.NoteChangeCallback
import app.feed2.ActionLambda
import app.feed2.ResetStateAction
import app.feed2.ViewModelActionRef
import app.ui.compose2.FeedbackActions
import app.feedbacksheet.FeedbackFlowState
import app.ui.compose2.PhaseContentLambda
import app.ui.compose2.TransitionLambda
import app.login.ComposableLabel
import app.ui.LoginActions
import app.ui.LoginUiState
import app.settings.LogoutAction
import app.settings.NotificationSettingsActions
import app.theme.AppSpacing
import app.theme.TmColors
import app.theme.locals.TmCompositionLocals
import app.home.ui.HomeDetailFilter
import app.home.ui.MatchFilterKt
import app.home.ui.PlayIntentContent
import app.home.ui.PlayIntentSheetActions
import app.home.ui.PlayIntentUiState
import app.coach.ClassSeries
import app.ui.components.ButtonStyle
import app.ui.components.ButtonTones
import app.ui.components.TmComponents
import app.ui.components.TmTextFields
import app.ui.effects.HighlightAnimationEffect
import app.ui.highlight.ChipOption
import app.ui.highlight.HighlightDrawLambda
import app.ui.layers.ProgressLayerLambda
import app.ui.message.InlineMessage
import com.cyrovia.app.feature.coach.CoachSeriesDetailViewModel
import kotlin.jvm.internal.Lambda

/**
 * Lambda whose behaviour is chosen by [kind].
 */
class CoachScreenLambda : Lambda<Any?>, Function3<Any?, Any?, Any?, Any?> {
    /**
     * Picks the branch in invoke; the first constructor fixes it at 12, which has no branch of its
     * own and falls into else, while the other constructors take it from the caller.
     */
    val kind: Int
    /**
     * Cast per branch in invoke, for example to NotificationSettingsState for kind 0 or
     * LoginUiState for kind 2; a wrong type fails with ClassCastException only when invoke runs,
     * not here.
     */
    val firstArg: Any?
    val flag: Boolean
    /**
     * Usually the callback or actions object of the branch; for kinds 7 and 9 it is a holder or
     * reference whose value the branch reads each time invoke runs.
     */
    val secondArg: Any?

    constructor(label: ComposableLabel, flag: Boolean, onClick: () -> Any?) : super(3) {
        this.kind = 12
        this.firstArg = label
        this.flag = flag
        // The cast to Lambda throws ClassCastException if the function passed in is not a Lambda
        // instance.
        this.secondArg = onClick as Lambda<*>
    }

    /**
     * This constructor and the next two store the same four values and differ only in parameter
     * order; the third also requires secondArg to be an ig.e_2.
     */
    constructor(firstArg: Any?, secondArg: Any?, flag: Boolean, kind: Int) : super(3) {
        this.kind = kind
        this.firstArg = firstArg
        this.secondArg = secondArg
        this.flag = flag
    }

    constructor(firstArg: Any?, flag: Boolean, secondArg: Any?, kind: Int) : super(3) {
        this.kind = kind
        this.firstArg = firstArg
        this.flag = flag
        this.secondArg = secondArg
    }

    constructor(flag: Boolean, firstArg: Any?, secondArg: ig.e_2, kind: Int) : super(3) {
        this.kind = kind
        this.flag = flag
        this.firstArg = firstArg
        this.secondArg = secondArg
    }

    /**
     * Every branch casts changedArg to Number, so a null or non-numeric third argument throws in
     * any kind.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(receiver: Any?, composerArg: Any?, changedArg: Any?): Any? {
        // Sentinel compared by identity with impl.P(); a slot that equals it has nothing stored
        // yet, so the branch creates a value and stores it with impl.j0.
        val empty = x0.l_2.a
        when (kind) {
            0 -> {
                receiver as b0.b_2
                val composer = composerArg as x0.m_2
                val changed = (changedArg as Number).toInt()
                // Only when the bits under mask 0x51 equal 16, e.g. changed = 16, is impl.G()
                // consulted, and if it returns true impl.T() runs and nothing is emitted; changed
                // = 17 or 80 skips this check.
                if ((changed and 0x51) == 16) {
                    val impl = composer as x0.p
                    if (impl.G()) {
                        impl.T()
                        return Unit
                    }
                }
                // flag chooses the subtitle: the syncing text while true, the account-sync note
                // otherwise.
                val msg = if (flag) "同步中…" else "会同步到你的账号"
                val state = firstArg as NotificationSettingsState
                val actions = secondArg as NotificationSettingsActions
                // The trailing switch is wrapped by f1.c_2.b under a fixed key with a
                // NotificationSwitchLambda of kind 0 that holds both actions and state.
                TmComponents.SettingsItem(
                    "基础通知", null, msg, null,
                    f1.c_2.b(-680253543, NotificationSwitchLambda(0, actions, state), composer), composer,
                    24582, 10,
                )
                return Unit
            }
            1 -> {
                receiver as b0.b_2
                val composer = composerArg as x0.m_2
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x51) == 16) {
                    val impl = composer as x0.p
                    if (impl.G()) {
                        impl.T()
                        return Unit
                    }
                }
                val modifierCompanion = j1.m_2.b
                val columnModifier = androidx.compose.foundation.layout.d_2.b(modifierCompanion, 1.0f)
                val horizontalAlignment = j1.b_2.o
                val verticalArrangement = a0.j.g(AppSpacing.medium)
                val onLogout = firstArg as LogoutAction
                val onDeleteAccount = secondArg as () -> Any?
                val measurePolicy = a0.y_2.a(verticalArrangement, horizontalAlignment, composer, 48)
                val impl = composer as x0.p
                val keyHash = impl.P
                val localMap = impl.n()
                val materialized = j1.a_2.c(columnModifier, composer)
                val factory = i2.j.b
                // Emits the column node by hand
                impl.d0()
                // impl.O picks impl.m(factory) over impl.m0(); after that the measure policy,
                // local map and materialized modifier are written with x0.d_2.W in that order.
                if (impl.O) {
                    impl.m(factory)
                } else {
                    impl.m0()
                }
                x0.d_2.W(measurePolicy, i2.j.g, composer)
                x0.d_2.W(localMap, i2.j.f, composer)
                val setKeyHash = i2.j.j
                // The key hash is written only when impl.O is true or impl.P() no longer equals
                // the hash read before d0 ran.
                if (impl.O || impl.P() != keyHash) {
                    of.a_2.u(keyHash, impl, keyHash, setKeyHash)
                }
                x0.d_2.W(materialized, i2.j.d, composer)
                // flag drives both the label and the in-progress argument of the logout button, so
                // while true it shows the logging-out text.
                val loggingOut = flag
                val label = if (loggingOut) "退出中…" else "退出登录"
                val tonal = ButtonStyle.Tonal
                TmComponents.TmButton(
                    label, onLogout, androidx.compose.foundation.layout.d_2.b(modifierCompanion, 1.0f), tonal, null,
                    false, loggingOut, null, false, false, false, composer, 3456, 4016,
                )
                TmComponents.TmButton(
                    "注销账号", onDeleteAccount, null, ButtonStyle.Text, ButtonTones.destructive, false, false, null,
                    false, false, false, composer, 27654, 4068,
                )
                // Called after both buttons, so they are emitted between impl.d0() and this call.
                impl.r(true)
                return Unit
            }
            2 -> {
                receiver as t.p
                val composer = composerArg as x0.m_2
                (changedArg as Number).toInt()
                // This branch has no early return: changed is read but unused, and LoginContent
                // runs on every call with flag passed through.
                LoginScreen.LoginContent(firstArg as LoginUiState, secondArg as LoginActions, flag, composer, 0)
                return Unit
            }
            3 -> {
                receiver as j1.p
                val composer = composerArg as x0.m_2
                (changedArg as Number).toInt()
                val scrollerPosition = firstArg as i0.z0_2
                val impl = composer as x0.p
                // The group opened here under a fixed key is closed by impl.r(false) just before
                // the result is returned.
                impl.Z(805428266)
                val isRtl = impl.l(j2.k1_2.l) == d3.k_2.Rtl
                // True for Vertical orientation or when the layout direction is not Rtl; e.g.
                // Horizontal under Rtl gives false.
                val reverseDirection = scrollerPosition.e.value as x.b1_2 == x.b1_2.Vertical || !isRtl
                val changedPosition = impl.g(scrollerPosition)
                var consumeDelta = impl.P()
                // The delta callback is rebuilt only when impl.g reports scrollerPosition changed
                // or the slot is empty; otherwise the stored one is reused.
                if (changedPosition || consumeDelta === empty) {
                    consumeDelta = ai.j1_2(25, scrollerPosition)
                    impl.j0(consumeDelta)
                }
                // The scrollable below is built only once, when its slot is empty, so it is handed
                // this wrapped value rather than consumeDelta itself.
                val latestConsumeDelta = x0.d_2.S(consumeDelta as (Any?) -> Any?, impl)
                var storedScrollable = impl.P()
                if (storedScrollable === empty) {
                    val onDelta = MessageAction(latestConsumeDelta, 22)
                    val created = x.a0_2(onDelta)
                    impl.j0(created)
                    storedScrollable = created
                }
                val scrollableState = storedScrollable as x.v1_2
                // wrappedState is rebuilt when either the scrollable state or scrollerPosition
                // changes.
                val changedScroll = impl.g(scrollableState) or impl.g(scrollerPosition)
                var storedWrapper = impl.P()
                if (changedScroll || storedWrapper === empty) {
                    storedWrapper = i0.x0_2(scrollableState, scrollerPosition)
                    impl.j0(storedWrapper)
                }
                val wrappedState = storedWrapper as i0.x0_2
                val orientation = scrollerPosition.e.value as x.b1_2
                // False whenever scrollerPosition.b.f() returns 0.0f, whatever flag holds; e.g.
                // flag true and f() = 0.0f still gives false.
                val canScroll = flag && scrollerPosition.b.f() != 0.0f
                val interactionSource = secondArg as z.k_2?
                val result = androidx.compose.foundation.gestures.a_2.f(
                    j1.m_2.b, wrappedState, orientation, null, canScroll, reverseDirection, null, interactionSource,
                    null,
                )
                impl.r(false)
                return result
            }
            4 -> {
                var modifier = receiver as j1.p
                val composer = composerArg as x0.m_2
                (changedArg as Number).toInt()
                val impl = composer as x0.p
                impl.Z(-905712443)
                val option = firstArg as ChipOption
                // ChipOption.None closes the group and returns the receiver modifier unchanged.
                if (option == ChipOption.None) {
                    impl.r(false)
                } else {
                    val focused = r0.a_2.h(secondArg as z.k_2, impl)
                    val reduceMotionValue = impl.l(TmCompositionLocals.LocalReduceMotion) as Boolean
                    val reduceMotion = reduceMotionValue
                    // Active only while the value from r0.a_2.h is true and flag is true.
                    val active = (focused.value as Boolean) && flag
                    impl.Z(395730289)
                    // Progress starts at 0.0f, is stored once and reused on later calls, and the
                    // same instance is shared by the effect and whichever modifier is added below.
                    var storedProgress = impl.P()
                    if (storedProgress === empty) {
                        storedProgress = u.e_2.a(0.0f)
                        impl.j0(storedProgress)
                    }
                    val progress = storedProgress as u.d_2
                    impl.r(false)
                    // active and reduceMotionValue go to x0.d_2.f together with a
                    // HighlightAnimationEffect that holds the same progress as the modifiers
                    // below.
                    x0.d_2.f(active, reduceMotionValue, HighlightAnimationEffect(active, progress, option, reduceMotion, null), impl)
                    // Row draws with the theme highlight colour; other options use a graphics
                    // layer, ProgressLayerLambda when reduced motion is on and j2.q0 with kind 9
                    // and the option otherwise.
                    if (option == ChipOption.Row) {
                        val color = (impl.l(TmCompositionLocals.LocalTmColors) as TmColors).highlight
                        modifier = androidx.compose.ui.draw.a_2.a(modifier, HighlightDrawLambda(progress, color, 1))
                    } else if (reduceMotion) {
                        modifier = androidx.compose.ui.graphics.a_2.a(modifier, ProgressLayerLambda(progress, 5))
                    } else {
                        modifier = androidx.compose.ui.graphics.a_2.a(modifier, j2.q0(9, option, progress))
                    }
                    impl.r(false)
                }
                return modifier
            }
            5 -> {
                receiver as a0.b0_2
                val composer = composerArg as x0.m_2
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x51) == 16) {
                    val impl = composer as x0.p
                    if (impl.G()) {
                        impl.T()
                        return Unit
                    }
                }
                // 200 sits in the position where kind 7 passes its maxLength, and flag is
                // forwarded in the eighth position.
                TmTextFields.TmTextField(
                    (firstArg as LessonFeedbackState).note, secondArg as NoteChangeCallback, null,
                    "说说这节课练得怎么样、下次注意什么",
                    200, false, 4, flag, false, null, null, null, null, null, null, composer, 1797120, 0, 32516,
                )
                return Unit
            }
            6 -> {
                receiver as a0.w1_2
                val composer = composerArg as x0.m_2
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x51) == 16) {
                    val impl = composer as x0.p
                    if (impl.G()) {
                        impl.T()
                        return Unit
                    }
                }
                // The menu button is emitted only when the series is non-null and flag is false;
                // otherwise the branch emits nothing.
                if ((firstArg as ClassSeries?) != null && !flag) {
                    val icon = dh.m_2.S()
                    val viewModel = secondArg as CoachSeriesDetailViewModel
                    // NestedEntriesHelper is given the view model, its class, and the name
                    // openMenu with descriptor openMenu()V.
                    TmComponents.TmIconButton(
                        icon, "更多",
                        NestedEntriesHelper(0, viewModel, CoachSeriesDetailViewModel::class.java, "openMenu", "openMenu()V", 0, 11),
                        null, 0L, false, composer, 48, 56,
                    )
                }
                return Unit
            }
            7 -> {
                receiver as a0.b0_2
                val composer = composerArg as x0.m_2
                val changed = (changedArg as Number).toInt()
                val text = firstArg as x0.u0_2
                // text is cast before the early return, so a wrong firstArg type throws even on a
                // call that would return early.
                if ((changed and 0x51) == 16) {
                    val impl = composer as x0.p
                    if (impl.G()) {
                        impl.T()
                        return Unit
                    }
                }
                val str = text.value as String
                val impl = composer as x0.p
                impl.Z(846277316)
                // The change callback is rebuilt only when the text holder changes; MessageAction
                // of kind 2 receives the holder itself, not the string.
                val changedText = impl.g(text)
                var storedOnChange = impl.P()
                if (changedText || storedOnChange === empty) {
                    storedOnChange = MessageAction(text, 2)
                    impl.j0(storedOnChange)
                }
                val onValueChange = storedOnChange as (Any?) -> Any?
                impl.r(false)
                // flag gives a 20-character limit and false gives 100; flag is also passed as the
                // sixth argument.
                val maxLength = if (flag) 20 else 100
                TmTextFields.TmTextField(
                    str, onValueChange, null, null, maxLength, flag, 0, false, false, null, null, null, null, null,
                    null, impl, 0, 0, 32716,
                )
                // The error is read from secondArg's current CoachStudentDetailState on each call;
                // null shows no message.
                val error = ((secondArg as x0.u0_2).value as CoachStudentDetailState).errorMessage
                if (error != null) {
                    InlineMessage.ErrorMessage(error, null, true, impl, 384, 2)
                }
                return Unit
            }
            8 -> {
                receiver as a0.b0_2
                val composer = composerArg as x0.m_2
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x51) == 16) {
                    val impl = composer as x0.p
                    if (impl.G()) {
                        impl.T()
                        return Unit
                    }
                }
                val flowState = firstArg as FeedbackFlowState
                val phase = flowState.phase
                val transitionSpec = TransitionLambda.transitionSpec
                val contentKey = TransitionLambda.contentKey
                val actions = secondArg as FeedbackActions
                // phase is handed to r0.h_2.a labelled tmFeedbackPhase with TransitionLambda's
                // shared transitionSpec and contentKey, and the content comes from a
                // PhaseContentLambda holding actions, flowState and flag.
                r0.h_2.a(
                    phase, null, transitionSpec, null, "tmFeedbackPhase", contentKey,
                    f1.c_2.b(2103988816, PhaseContentLambda(actions, flowState, flag), composer), composer, 1794432, 10,
                )
                return Unit
            }
            9 -> {
                receiver as a0.b0_2
                val composer = composerArg as x0.m_2
                val changed = (changedArg as Number).toInt()
                val actionRef = secondArg as ViewModelActionRef
                val filter = firstArg as HomeDetailFilter
                if ((changed and 0x51) == 16) {
                    val impl = composer as x0.p
                    if (impl.G()) {
                        impl.T()
                        return Unit
                    }
                }
                val impl = composer as x0.p
                impl.Z(-222365324)
                // The draft holder is rebuilt from filter whenever flag or filter changes, so
                // edits not yet applied are replaced by the new filter; otherwise the stored
                // holder is reused.
                val resetDraft = impl.h(flag) or impl.g(filter)
                var storedDraft = impl.P()
                if (resetDraft || storedDraft === empty) {
                    storedDraft = x0.d_2.N(filter, x0.o0.g)
                    impl.j0(storedDraft)
                }
                val draft = storedDraft as x0.u0_2
                impl.r(false)
                val draftValue = draft.value as HomeDetailFilter
                impl.Z(-222360820)
                val changedDraft = impl.g(draft)
                var storedOnChange = impl.P()
                if (changedDraft || storedOnChange === empty) {
                    storedOnChange = MessageAction(draft, 12)
                    impl.j0(storedOnChange)
                }
                val onDraftChange = storedOnChange as (Any?) -> Any?
                val changedForReset = io.ktor.client.request.a_2.w(impl, false, -222359588, draft)
                var storedOnReset = impl.P()
                if (changedForReset || storedOnReset === empty) {
                    storedOnReset = ResetStateAction(draft, 8)
                    impl.j0(storedOnReset)
                }
                val onReset = storedOnReset as () -> Any?
                impl.r(false)
                impl.Z(-222357872)
                // The apply callback captures both actionRef and draft, so it is rebuilt if either
                // changes; MatchFilterContent then gets the draft's current value and all three
                // callbacks.
                val changedApply = impl.g(actionRef) or impl.g(draft)
                var storedOnApply = impl.P()
                if (changedApply || storedOnApply === empty) {
                    storedOnApply = ActionLambda(12, actionRef, draft)
                    impl.j0(storedOnApply)
                }
                val onApply = storedOnApply as () -> Any?
                impl.r(false)
                MatchFilterKt.MatchFilterContent(draftValue, onDraftChange, onReset, onApply, impl, 0)
                return Unit
            }
            10 -> {
                receiver as a0.b0_2
                val composer = composerArg as x0.m_2
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x51) == 16) {
                    val impl = composer as x0.p
                    if (impl.G()) {
                        impl.T()
                        return Unit
                    }
                }
                // Only casts and forwards the sheet state, flag and actions, so the early-return
                // check above is the branch's only logic.
                PlayIntentContent.PlayIntentSheet(
                    firstArg as PlayIntentUiState, flag, secondArg as PlayIntentSheetActions, composer, 8,
                )
                return Unit
            }
            11 -> {
                receiver as j1.p
                val composer = composerArg as x0.m_2
                (changedArg as Number).toInt()
                val impl = composer as x0.p
                impl.Z(-756081143)
                val indication = impl.l(androidx.compose.foundation.d_2.a) as v.g0_2?
                val interactionSource: z.k_2?
                if (indication is v.l0_2) {
                    impl.Z(617140216)
                    impl.r(false)
                    interactionSource = null
                } else {
                    impl.Z(617248189)
                    var storedSource = impl.P()
                    if (storedSource === empty) {
                        storedSource = z.k_2()
                        impl.j0(storedSource)
                    }
                    interactionSource = storedSource as z.k_2
                    impl.r(false)
                }
                // firstArg may be null here; it goes as the label, with flag and secondArg as the
                // callback, to androidx.compose.foundation.a_2.c together with the indication.
                val onClickLabel = firstArg as String?
                val onClick = secondArg as () -> Any?
                val result = androidx.compose.foundation.a_2.c(
                    j1.m_2.b, interactionSource, indication, flag, onClickLabel, null, onClick,
                )
                impl.r(false)
                return result
            }
            else -> {
                val scope = receiver as w.a_2
                val composer = composerArg as x0.m_2
                var changed = (changedArg as Number).toInt()
                // If neither bit under mask 6 is set, 4 is added when impl.g(scope) returns true
                // and 2 otherwise; e.g. changed = 16 with g false becomes 18.
                if ((changed and 6) == 0) {
                    changed = changed or if ((composer as x0.p).g(scope)) 4 else 2
                }
                // Bits under 0x13 must equal 18, meaning 2 and 16 set and 1 clear: changed = 18
                // reaches the impl.G() check, while 20 gives 16 and skips it.
                if ((changed and 0x13) == 18) {
                    val impl = composer as x0.p
                    if (impl.G()) {
                        impl.T()
                        return Unit
                    }
                }
                val label = (firstArg as ComposableLabel).invoke(composer, 0) as String
                // A blank label from ComposableLabel throws IllegalStateException while invoke
                // runs instead of emitting the item.
                if (label.isBlank()) {
                    throw IllegalStateException("Label must not be blank")
                }
                val onClick = secondArg as Lambda<*>
                // changed shl 6 and 0x380 moves bits 0x0E of changed up to 0x380; e.g. changed =
                // 18 gives 1152 and 0x380, which is 128.
                w.l_2.b(label, flag, scope, j1.m_2.b, onClick as () -> Any?, composer, changed shl 6 and 0x380)
                return Unit
            }
        }
    }
}
