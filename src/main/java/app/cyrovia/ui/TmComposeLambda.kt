/*
 * Packs three composable content bodies into one three-argument lambda object, and caseId picks
 * which body runs; whichever secondary constructor built the object fixes that case. Each
 * constructor maps its own arguments into the shared slots value1..value5, flag and state. invoke
 * casts those slots back by position, so a constructor's this(...) order must match the casts in
 * its branch. invoke takes the composer from p2 and an int of change flags from p3, ignores p1,
 * and returns ig.d0_2.a on every path that completes. Case 0 draws a plan column, case 1 a student
 * form, and any other caseId a match card.
 */
package app.cyrovia.ui

import app.dispatch.t1_2
import app.dispatch.w1_2
import action.SubmitAction
import android.view.View
import com.huawei.hms.locationSdk.x1_2
import com.cyrovia.app.data.repository.AppLogger
import components.ButtonSize
import components.ButtonVariant
import app.ui.components.ComposeHelpers
import app.ui.components.ComposeWidgets
import components.TextFields
import components.Visuals
import course.FixedClass
import form.FormText
import match.MatchAction
import match.MatchCardUi
import match.MatchViewModel
import plancard.PlanItemClick
import app.circles.ui.StateUpdater
import student.StudentViewModel
import tag.TagRow
import theme.TextStyles
import theme.TmShapes
import app.format.TmTypography
import tokens.Sizes
import tokens.Spacing
import tokens.TmColors
import transition.MatchModifiers
import transition.SharedElements
import util.ComposeNodes
import v.e1_2
import x0.c2_2

// Content lambdas for TmRefreshBox (plan screen), TmSheet (add student) and TmCard (match),
// chosen by caseId.
class TmComposeLambda(
    val caseId: Int,
    val value1: Any?,
    val value2: Any?,
    val value3: Any?,
    val value4: Any?,
    val value5: Any?,
    val flag: Boolean,
    val state: x0.u0_2<*>,
) : kotlin.jvm.internal.Lambda<Any>(3), vg.f_2<Any?, Any?, Any?, Any> {

    /**
     * Builds case 1. The slots are value1 errorText, value2 classes, value3 viewModel, value4
     * extraState, value5 selectedState, flag submitting and state nameState. The parameter order
     * differs from the slot order: submitting moves to flag and nameState moves to state. The case
     * 1 casts depend on exactly this placement.
     */
    constructor(
        errorText: String?,
        classes: List<*>,
        submitting: Boolean,
        viewModel: StudentViewModel,
        nameState: x0.u0_2<*>,
        extraState: x0.u0_2<*>,
        selectedState: x0.u0_2<*>,
    ) : this(1, errorText, classes, viewModel, extraState, selectedState, submitting, nameState)

    /**
     * Builds case 0. The slots are value1 scrollState, value2 plan, value3 uiState, value4
     * actions, value5 view, flag busy and state progressState. plan may be null, and case 0
     * branches on that.
     */
    constructor(
        scrollState: e1_2,
        plan: TrainingPlan?,
        uiState: PlanUiState,
        actions: PlanActions,
        busy: Boolean,
        view: View,
        progressState: x0.u0_2<*>,
    ) : this(0, scrollState, plan, uiState, actions, view, busy, progressState)

    /**
     * Builds the default case with caseId 2. The slots are value1 match, value2 typography, value3
     * colors, value4 goingState, value5 viewModel, flag busy and state repliedState. goingState is
     * listed after repliedState but lands in value4, while repliedState goes to state.
     */
    constructor(
        match: MatchCardUi,
        typography: TmTypography,
        colors: TmColors,
        repliedState: x0.u0_2<*>,
        goingState: x0.u0_2<*>,
        viewModel: MatchViewModel,
        busy: Boolean,
    ) : this(2, match, typography, colors, goingState, viewModel, busy, repliedState)

    /**
     * p2 must be an x0.m_2 that is also an x0.p, because every branch casts it to both. p3 must be
     * a Number. A different type fails with ClassCastException before anything is emitted.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any {
        val empty = x0.l_2.a
        val unit = ig.d0_2.a
        val modifierCompanion = j1.m_2.b
        // Only 0 and 1 are matched explicitly. Every other caseId, not just 2, runs the match card
        // branch.
        when (caseId) {
            0 -> {
                val composer = p2 as x0.m_2
                val changed = (p3 as Number).toInt()
                // The body is skipped only when changed masked with 0x51 equals exactly 16 and G()
                // returns true. In that case T() is called and unit is returned. Any other flag
                // pattern, or a false G(), runs the full body.
                if ((changed and 0x51) == 16) {
                    val skipper = composer as x0.p
                    if (skipper.G()) {
                        skipper.T()
                        return unit
                    }
                }
                // The outer modifier applies r0.m_2.u to d_2.c and the scroll state from value1.
                // a_2.k then adds Spacing.screenPadding and Spacing.small.
                val modifier = androidx.compose.foundation.layout.a_2.k(
                    r0.m_2.u(androidx.compose.foundation.layout.d_2.c, value1 as e1_2),
                    Spacing.screenPadding,
                    Spacing.small,
                )
                // Spacing.large goes to a0.j.g and is used only for the outer column. The nested
                // plan column further down uses Spacing.tiny instead.
                val arrangement = a0.j.g(Spacing.large)
                val plan = value2 as TrainingPlan?
                val uiState = value3 as PlanUiState
                val actions = value4 as PlanActions
                val view = value5 as View
                val start = j1.b_2.n
                // The measure policy, current P value, n() result and modifier from a_2.c are all
                // captured before d0(). Each nested layout in this file follows the same
                // capture-then-emit order.
                val columnPolicy = a0.y_2.a(arrangement, start, composer, 0)
                val impl = composer as x0.p
                val keyHash = impl.P
                val locals = impl.n()
                val materialized = j1.a_2.c(modifier, composer)
                val factory = i2.j.b
                // If O is true, the node is made from factory via m(factory); otherwise m0() is
                // called. The setters then always run in the same order: measure policy, locals,
                // key hash, modifier.
                impl.d0()
                if (impl.O) {
                    impl.m(factory)
                } else {
                    impl.m0()
                }
                val setMeasurePolicy = i2.j.g
                x0.d_2.W(columnPolicy, setMeasurePolicy, composer)
                val setLocals = i2.j.f
                x0.d_2.W(locals, setLocals, composer)
                val setKeyHash = i2.j.j
                // updateKeyHash runs only when O is true or impl.P() no longer equals the keyHash
                // captured before d0().
                if (impl.O || impl.P() != keyHash) {
                    ComposeNodes.updateKeyHash(keyHash, impl, keyHash, setKeyHash)
                }
                val setModifier = i2.j.d
                x0.d_2.W(materialized, setModifier, composer)
                // There are three outcomes. No plan with isLoading gives the skeleton. No plan
                // without loading gives the empty state plus a history button. Any non-null plan
                // gives the plan cards, even while isLoading is still true. Each outcome sits in
                // its own Z group with a distinct integer key.
                if (plan == null && uiState.isLoading) {
                    impl.Z(1600920167)
                    // The skeleton's modifier is d_2.b on the companion with 1.0f, then d_2.c with
                    // Sizes.skeletonHeight. Its shape is TmShapes.card.
                    Visuals.skeleton.render(
                        androidx.compose.foundation.layout.d_2.c(
                            androidx.compose.foundation.layout.d_2.b(modifierCompanion, 1.0f),
                            Sizes.skeletonHeight,
                        ),
                        TmShapes.card,
                        composer,
                        384,
                        0,
                    )
                    impl.r(false)
                } else if (plan == null) {
                    impl.Z(-1910825600)
                    // The empty state's action is wired to actions.onCreatePlan. Its icon comes
                    // from a2.c_2.r().
                    ComposeWidgets.emptyState(
                        "\u5f00\u59cb\u4f60\u7684\u7b2c\u4e00\u4efd\u8ba1\u5212",
                        null,
                        "\u9009\u597d\u5468\u671f\u3001\u9891\u6b21\u548c\u8bad\u7ec3\u91cd\u70b9\uff0c\u7ed9\u81ea\u5df1\u6392\u4e00\u4efd\u53ef\u4ee5\u6253\u5361\u7684\u5468\u8ba1\u5212",
                        a2.c_2.r(),
                        "\u521b\u5efa\u6211\u7684\u8ba1\u5212",
                        actions.onCreatePlan,
                        null,
                        null,
                        false,
                        false,
                        composer,
                        196998,
                        0,
                        3986,
                    )
                    val onViewHistory = actions.onViewHistory
                    val variant = ButtonVariant.Text
                    val size = ButtonSize.M
                    // A second action below the empty state calls actions.onViewHistory. It uses
                    // ButtonVariant.Text and ButtonSize.M with the same d_2.b modifier at 1.0f.
                    ComposeHelpers.button(
                        "\u67e5\u770b\u5386\u53f2\u8ba1\u5212",
                        onViewHistory,
                        androidx.compose.foundation.layout.d_2.b(modifierCompanion, 1.0f),
                        variant,
                        size,
                        false,
                        false,
                        null,
                        false,
                        false,
                        false,
                        composer,
                        28038,
                        4064,
                    )
                    impl.r(false)
                } else {
                    // A nested column for the current plan. It reuses factory and the setters
                    // captured for the outer column, but captures its own key hash and locals.
                    impl.Z(-1910053824)
                    val innerPolicy = a0.y_2.a(a0.j.g(Spacing.tiny), start, composer, 0)
                    val innerKeyHash = impl.P
                    val innerLocals = impl.n()
                    val innerModifier = j1.a_2.c(modifierCompanion, composer)
                    impl.d0()
                    if (impl.O) {
                        impl.m(factory)
                    } else {
                        impl.m0()
                    }
                    x0.d_2.W(innerPolicy, setMeasurePolicy, composer)
                    x0.d_2.W(innerLocals, setLocals, composer)
                    if (impl.O || impl.P() != innerKeyHash) {
                        ComposeNodes.updateKeyHash(innerKeyHash, impl, innerKeyHash, setKeyHash)
                    }
                    x0.d_2.W(innerModifier, setModifier, composer)
                    ComposeHelpers.sectionTitle("\u5f53\u524d\u8ba1\u5212", null, null, null, composer, 6, 30)
                    // checkedIds and isLoading are read from uiState once, and the same values go
                    // to both the card and its click handler.
                    val checkedIds = uiState.checkedIds
                    val isLoading = uiState.isLoading
                    val onOpenPlan = actions.onOpenPlan
                    val busy = flag
                    val progressState = state
                    // PlanItemClick is created on every pass over this branch rather than through
                    // the P()/j0 pattern used in case 1. It is handed the busy flag, uiState,
                    // view, actions and progressState holder.
                    val onItemClick = PlanItemClick(busy, uiState, view, actions, progressState)
                    PlanCards.currentPlanCard(plan, checkedIds, busy, isLoading, onOpenPlan, onItemClick, composer, 64)
                    // After this r(true), the card and planProgress are emitted as siblings of the
                    // nested column in the large-spaced outer column.
                    impl.r(true)
                    // The card's content is f1.c_2.b keyed -1433635970 over a0.j2_2(3, actions),
                    // so it sees the same actions object as the plan card.
                    ComposeHelpers.card(
                        null,
                        null,
                        null,
                        null,
                        f1.c_2.b(-1433635970, a0.j2_2(3, actions), composer),
                        composer,
                        24582,
                        14,
                    )
                    // progressState.value is cast to Int?. Null passes through, but a value of any
                    // other type throws here.
                    PlanCards.planProgress(plan, uiState.checkedIds, progressState.value as Int?, composer, 64)
                    impl.r(false)
                }
                impl.r(true)
            }
            1 -> {
                val composer = p2 as x0.m_2
                val changed = (p3 as Number).toInt()
                if ((changed and 0x51) == 16) {
                    val skipper = composer as x0.p
                    if (skipper.G()) {
                        skipper.T()
                        return unit
                    }
                }
                // The same r0.m_2.u combinator as case 0 is used here. The second argument,
                // however, is made by r0.m_2.r(composer) inside this body instead of being passed
                // in.
                val modifier = r0.m_2.u(modifierCompanion, r0.m_2.r(composer))
                val arrangement = a0.j.g(Spacing.medium)
                val errorText = value1 as String?
                val classes = value2 as List<*>
                val viewModel = value3 as StudentViewModel
                val extraState = value4 as x0.u0_2<*>
                val selectedState = value5 as x0.u0_2<*>
                val columnPolicy = a0.y_2.a(arrangement, j1.b_2.n, composer, 0)
                val impl = composer as x0.p
                val keyHash = impl.P
                val locals = impl.n()
                val materialized = j1.a_2.c(modifier, composer)
                val factory = i2.j.b
                impl.d0()
                if (impl.O) {
                    impl.m(factory)
                } else {
                    impl.m0()
                }
                x0.d_2.W(columnPolicy, i2.j.g, composer)
                x0.d_2.W(locals, i2.j.f, composer)
                val setKeyHash = i2.j.j
                if (impl.O || impl.P() != keyHash) {
                    ComposeNodes.updateKeyHash(keyHash, impl, keyHash, setKeyHash)
                }
                x0.d_2.W(materialized, i2.j.d, composer)
                // nameState comes from the state slot, and its value must be a non-null String or
                // the cast throws.
                val nameState = state
                val name = nameState.value as String
                impl.Z(-782177578)
                // P() is compared by identity with x0.l_2.a. Only on a match is a new
                // StateUpdater(nameState, 3) built and given to j0. Any other object returned by
                // P() is reused as the handler and cast to vg.c_2.
                var onNameChange = impl.P()
                if (onNameChange === empty) {
                    onNameChange = StateUpdater(nameState, 3)
                    impl.j0(onNameChange)
                }
                val onNameChangeFn = onNameChange as vg.c_2<*, *>
                impl.r(false)
                // The field shows the current name and routes edits through onNameChangeFn. The
                // placeholder is the escaped string literal.
                TextFields.textField(
                    name,
                    onNameChangeFn,
                    null,
                    "\u5b66\u5458\u7684\u79f0\u547c\uff0c\u5982\uff1a\u5f20\u4e09",
                    20,
                    false,
                    0,
                    false,
                    false,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    composer,
                    27696,
                    0,
                    32740,
                )
                // This Z/r pair is emitted whether or not errorText is null, so the group exists
                // either way. An empty but non-null errorText still shows a hint.
                impl.Z(-782175028)
                if (errorText != null) {
                    FormText.hint(errorText, null, true, composer, 384, 2)
                }
                impl.r(false)
                // The extra input repeats the name field's pattern with its own group key and
                // StateUpdater(extraState, 4). extraState.value must also be a non-null String.
                val extra = extraState.value as String
                impl.Z(-782172743)
                var onExtraChange = impl.P()
                if (onExtraChange === empty) {
                    onExtraChange = StateUpdater(extraState, 4)
                    impl.j0(onExtraChange)
                }
                val onExtraChangeFn = onExtraChange as vg.c_2<*, *>
                impl.r(false)
                // The extra value and its handler are passed to AppLogger.input.
                AppLogger.input(extra, onExtraChangeFn, composer, 48)
                impl.Z(-782171375)
                // With an empty list, neither the hint nor any chips are emitted.
                if (!classes.isEmpty()) {
                    FormText.hint("\u52a0\u5165\u56fa\u5b9a\u73ed\uff08\u9009\u586b\uff09", null, false, composer, 6, 6)
                    // The cast to List<FixedClass> is unchecked. An element of another type fails
                    // only when its fields are read below.
                    for (fixedClass in classes as List<FixedClass>) {
                        val memberCount = fixedClass.memberCount
                        val capacity = fixedClass.capacity
                        // Null counts and capacities count as 0. For example, 5 of 5 is full and 3
                        // of 8 is not. Both null gives 0 >= 0, so the class is full, and a null
                        // capacity makes every class full.
                        val isFull = (memberCount ?: 0) >= (capacity ?: 0)
                        var className = fixedClass.name
                        if (className == null) {
                            className = ""
                        }
                        // A full class shows the fixed escaped text. Otherwise the text is count
                        // slash capacity, for example "3/8".
                        val countText = if (isFull) {
                            "\u5df2\u6ee1"
                        } else {
                            "${fixedClass.memberCount ?: 0}/${capacity ?: 0}"
                        }
                        val label = x1_2.i(className, " \u00b7 ", countText)
                        // selectedState.value must be a Set. The chip is selected when that set
                        // contains fixedClass.id.
                        val selected = (selectedState.value as Set<*>).contains(fixedClass.id)
                        impl.Z(-1360480195)
                        // Every loop pass opens a group with the same key -1360480195. The toggle
                        // handler is rebuilt when g(fixedClass) reports true or P() returns the
                        // sentinel, so each chip's handler is built from its own class and
                        // selectedState.
                        val classChanged = impl.g(fixedClass)
                        var onToggle = impl.P()
                        if (classChanged || onToggle === empty) {
                            onToggle = kotlinx.serialization.f_2(13, fixedClass, selectedState)
                            impl.j0(onToggle)
                        }
                        val onToggleFn = onToggle as vg.a_2<*>
                        impl.r(false)
                        // !isFull is passed in the fifth position. A full class still shows as
                        // selected if its id is already in the set.
                        ComposeHelpers.selectableChip(label, selected, onToggleFn, null, !isFull, null, null, composer, 0, 232)
                    }
                }
                impl.r(false)
                // enabled is true only when e0 returns false for the current name and no
                // submission is running. For example, a non-blank name while submitting gives
                // false.
                val nameBlank = eh.t_2.e0(nameState.value as String)
                val submitting = flag
                val enabled = !nameBlank && !submitting
                val buttonModifier = androidx.compose.foundation.layout.d_2.b(modifierCompanion, 1.0f)
                impl.Z(-782156302)
                // The add handler is rebuilt only when g(viewModel) is true or P() holds the
                // sentinel. SubmitAction receives the view model, all three state holders and 8.
                val viewModelChanged = impl.g(viewModel)
                var onAdd = impl.P()
                if (viewModelChanged || onAdd === empty) {
                    onAdd = SubmitAction(viewModel, nameState, extraState, selectedState, 8)
                    impl.j0(onAdd)
                }
                val onAddFn = onAdd as vg.a_2<*>
                impl.r(false)
                // Both enabled and submitting are passed, so the button reflects the form's
                // validity and the running submission separately.
                ComposeHelpers.button(
                    "\u6dfb\u52a0",
                    onAddFn,
                    buttonModifier,
                    null,
                    null,
                    enabled,
                    submitting,
                    null,
                    false,
                    false,
                    false,
                    composer,
                    390,
                    3992,
                )
                impl.r(true)
            }
            else -> {
                val composer = p2 as x0.m_2
                val changed = (p3 as Number).toInt()
                // Unlike the other branches, all five slot casts run before the skip check. A
                // wrong slot type throws here even on a pass that would otherwise be skipped.
                var viewModel = value5 as MatchViewModel
                val goingState: c2_2<*> = value4 as x0.u0_2<*>
                val colors = value3 as TmColors
                val typography = value2 as TmTypography
                val match = value1 as MatchCardUi
                if ((changed and 0x51) == 16) {
                    val skipper = composer as x0.p
                    if (skipper.G()) {
                        skipper.T()
                        return unit
                    }
                }
                val centerVertically = j1.b_2.l
                val medium = Spacing.medium
                // The top row is built with Medium spacing and centerVertically. It holds the
                // cover box, the weighted text column and the optional note.
                val rowPolicy = t1_2.b(a0.j.g(medium), centerVertically, composer, 48)
                val impl = composer as x0.p
                val rowKeyHash = impl.P
                val rowLocals = impl.n()
                val rowModifier = j1.a_2.c(modifierCompanion, composer)
                val factory = i2.j.b
                impl.d0()
                if (impl.O) {
                    impl.m(factory)
                } else {
                    impl.m0()
                }
                val setMeasurePolicy = i2.j.g
                x0.d_2.W(rowPolicy, setMeasurePolicy, composer)
                val setLocals = i2.j.f
                x0.d_2.W(rowLocals, setLocals, composer)
                val setKeyHash = i2.j.j
                if (impl.O || impl.P() != rowKeyHash) {
                    ComposeNodes.updateKeyHash(rowKeyHash, impl, rowKeyHash, setKeyHash)
                }
                val setModifier = i2.j.d
                x0.d_2.W(rowModifier, setModifier, composer)

                // Cover image
                val coverModifier = dh.m_2.H(
                    androidx.compose.foundation.layout.d_2.h(modifierCompanion, Sizes.coverSize),
                    TmShapes.thumbnail,
                )
                val boxPolicy = a0.q_2.e(j1.b_2.b, false)
                val boxKeyHash = impl.P
                val boxLocals = impl.n()
                val boxModifier = j1.a_2.c(coverModifier, composer)
                impl.d0()
                if (impl.O) {
                    impl.m(factory)
                } else {
                    impl.m0()
                }
                x0.d_2.W(boxPolicy, setMeasurePolicy, composer)
                x0.d_2.W(boxLocals, setLocals, composer)
                if (impl.O || impl.P() != boxKeyHash) {
                    ComposeNodes.updateKeyHash(boxKeyHash, impl, boxKeyHash, setKeyHash)
                }
                x0.d_2.W(boxModifier, setModifier, composer)
                val matchId = match.matchId
                val cover = Visuals.matchCover(matchId, null)
                // The shared-bounds key is "match_cover_" followed by matchId, so match 42 gives
                // "match_cover_42". Anything else that refers to this element must build the same
                // string.
                ComposeHelpers.image(
                    cover,
                    SharedElements.sharedBounds(modifierCompanion, "match_cover_" + matchId)
                        .then(androidx.compose.foundation.layout.d_2.c),
                    composer,
                    0,
                )
                impl.r(true)

                // Title, subtitle and tags
                val weightModifier = w1_2.a(1.0f)
                val tiny = Spacing.tiny
                // The text column gets its modifier from w1_2.a(1.0f) and spaces its children with
                // Spacing.tiny.
                val columnArrangement = a0.j.g(tiny)
                val start = j1.b_2.n
                val columnPolicy = a0.y_2.a(columnArrangement, start, composer, 0)
                val columnKeyHash = impl.P
                val columnLocals = impl.n()
                val columnModifier = j1.a_2.c(weightModifier, composer)
                impl.d0()
                if (impl.O) {
                    impl.m(factory)
                } else {
                    impl.m0()
                }
                x0.d_2.W(columnPolicy, setMeasurePolicy, composer)
                x0.d_2.W(columnLocals, setLocals, composer)
                if (impl.O || impl.P() != columnKeyHash) {
                    ComposeNodes.updateKeyHash(columnKeyHash, impl, columnKeyHash, setKeyHash)
                }
                x0.d_2.W(columnModifier, setModifier, composer)
                val title = match.title
                val titleStyle = typography.title
                val bodyStyle = typography.body
                t0.j0_2.b(title, null, colors.textPrimary, 0L, 0L, null, 0L, 2, false, 1, 0, titleStyle, composer, 0, 3120, 55290)
                val subtitle = match.subtitle
                // The subtitle style is derived from typography.body through TextStyles.secondary
                // and drawn in colors.textSecondary.
                val subtitleStyle = TextStyles.secondary(bodyStyle)
                t0.j0_2.b(subtitle, null, colors.textSecondary, 0L, 0L, null, 0L, 2, false, 1, 0, subtitleStyle, composer, 0, 3120, 55290)
                impl.Z(-2084195445)
                // The tag row is emitted only for a non-empty tag list. Its content is TagRow(7,
                // match) wrapped by f1.c_2.b.
                if (!match.tags.isEmpty()) {
                    a0.q0.a(
                        null,
                        a0.j.g(tiny),
                        null,
                        0,
                        0,
                        null,
                        f1.c_2.b(-1796637525, TagRow(7, match), composer),
                        composer,
                        1572864,
                        61,
                    )
                }
                impl.r(false)
                impl.r(true)
                // The note is read after the text column's r(true) but before the row's r(true),
                // so it is emitted inside the top row after the column, not under the subtitle.
                val note = match.note
                impl.Z(639866638)
                if (note != null) {
                    val noteStyle = typography.bodySmall
                    t0.j0_2.b(note, null, colors.textPrimary, 0L, 0L, null, 0L, 0, false, 0, 0, noteStyle, composer, 0, 0, 65530)
                }
                impl.r(false)
                impl.r(true)

                // Attendance reply
                impl.Z(-1744901527)
                val awaitingReply = match.awaitingReply
                val repliedState: c2_2<*> = state
                // The reply section shows if any of three conditions holds. For example, with
                // awaitingReply false but repliedState true, it still appears. Both state values
                // must be non-null Booleans or the casts throw.
                if (awaitingReply || repliedState.value as Boolean || goingState.value as Boolean) {
                    ComposeHelpers.divider(
                        androidx.compose.foundation.layout.a_2.l(modifierCompanion, 0.0f, medium, 1),
                        0L,
                        composer,
                        0,
                        2,
                    )
                    // The reply row holds a weighted prompt column, followed by the decline button
                    // and the join button.
                    val replyPolicy = t1_2.b(a0.j.g(Spacing.small), centerVertically, composer, 48)
                    val replyKeyHash = impl.P
                    val replyLocals = impl.n()
                    val replyModifier = j1.a_2.c(modifierCompanion, composer)
                    impl.d0()
                    if (impl.O) {
                        impl.m(factory)
                    } else {
                        impl.m0()
                    }
                    x0.d_2.W(replyPolicy, setMeasurePolicy, composer)
                    x0.d_2.W(replyLocals, setLocals, composer)
                    if (impl.O || impl.P() != replyKeyHash) {
                        ComposeNodes.updateKeyHash(replyKeyHash, impl, replyKeyHash, setKeyHash)
                    }
                    x0.d_2.W(replyModifier, setModifier, composer)
                    val promptWeight = w1_2.a(1.0f)
                    val promptPolicy = a0.y_2.a(a0.j.c, start, composer, 0)
                    val promptKeyHash = impl.P
                    val promptLocals = impl.n()
                    val promptModifier = j1.a_2.c(promptWeight, composer)
                    impl.d0()
                    if (impl.O) {
                        impl.m(factory)
                    } else {
                        impl.m0()
                    }
                    x0.d_2.W(promptPolicy, setMeasurePolicy, composer)
                    x0.d_2.W(promptLocals, setLocals, composer)
                    if (impl.O || impl.P() != promptKeyHash) {
                        ComposeNodes.updateKeyHash(promptKeyHash, impl, promptKeyHash, setKeyHash)
                    }
                    x0.d_2.W(promptModifier, setModifier, composer)
                    val promptStyle = typography.title
                    t0.j0_2.b("\u8fd8\u6765\u5417\uff1f", null, colors.textPrimary, 0L, 0L, null, 0L, 0, false, 0, 0, promptStyle, composer, 6, 0, 65530)
                    val captionStyle = typography.caption
                    t0.j0_2.b(
                        "\u6765\u4e0d\u4e86\u4e5f\u8bf7\u5c3d\u65e9\u8bf4",
                        null,
                        colors.textSecondary,
                        0L,
                        0L,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        captionStyle,
                        composer,
                        6,
                        0,
                        65530,
                    )
                    impl.r(true)
                    impl.Z(639889481)
                    // going is read once for the decline check. The join button below reads
                    // goingState.value again for each property it sets.
                    val going = goingState.value as Boolean
                    val busy = flag
                    // Decline exists only while the user is not going. It receives !busy in the
                    // sixth position.
                    if (!going) {
                        impl.Z(639893790)
                        // `or` is used instead of `||`, so both g calls run on every pass. With
                        // `||`, the second call would be skipped whenever the first returned true.
                        val declineChanged = impl.g(viewModel) or impl.g(match)
                        var onDecline = impl.P()
                        if (declineChanged || onDecline === empty) {
                            // MatchAction with 1 is the decline handler. With 2, further down, it
                            // is the like handler.
                            onDecline = MatchAction(viewModel, match, 1)
                            impl.j0(onDecline)
                        }
                        val onDeclineFn = onDecline as vg.a_2<*>
                        impl.r(false)
                        ComposeHelpers.button(
                            "\u6765\u4e0d\u4e86",
                            onDeclineFn,
                            null,
                            ButtonVariant.Tonal,
                            ButtonSize.S,
                            !busy,
                            false,
                            null,
                            false,
                            false,
                            false,
                            composer,
                            27654,
                            4036,
                        )
                    }
                    impl.r(false)
                    // When going is true, the join button gets the second label,
                    // ButtonVariant.Tonal and MatchModifiers.keyed on matchId. When going is
                    // false, it gets the other label, ButtonVariant.Primary and the bare companion
                    // modifier.
                    val label = if (goingState.value as Boolean) "\u4f1a\u6765" else "\u6765"
                    val variant = if (goingState.value as Boolean) ButtonVariant.Tonal else ButtonVariant.Primary
                    val size = ButtonSize.S
                    val goingNow = goingState.value as Boolean
                    val joinModifier: j1.p = if (goingState.value as Boolean) {
                        MatchModifiers.keyed(modifierCompanion, matchId)
                    } else {
                        modifierCompanion
                    }
                    impl.Z(639905829)
                    // The join handler is rebuilt when any of the four g checks is true or P()
                    // holds the sentinel. All four g calls always run because of `or`.
                    // SubmitAction receives the view model, match, both state holders and 13.
                    val joinChanged = impl.g(goingState) or impl.g(repliedState) or impl.g(viewModel) or impl.g(match)
                    var onJoin = impl.P()
                    if (joinChanged || onJoin === empty) {
                        val currentViewModel = viewModel
                        onJoin = SubmitAction(currentViewModel, match, goingState, repliedState, 13)
                        viewModel = currentViewModel
                        impl.j0(onJoin)
                    }
                    val onJoinFn = onJoin as vg.a_2<*>
                    impl.r(false)
                    // busy goes in the seventh position, and goingNow in the eleventh.
                    ComposeHelpers.button(
                        label,
                        onJoinFn,
                        joinModifier,
                        variant,
                        size,
                        false,
                        busy,
                        null,
                        false,
                        false,
                        goingNow,
                        composer,
                        24576,
                        2976,
                    )
                    impl.r(true)
                }
                impl.r(false)

                // Likes after the match is finished
                if (match.isFinished) {
                    ComposeHelpers.divider(
                        androidx.compose.foundation.layout.a_2.l(modifierCompanion, 0.0f, medium, 1),
                        0L,
                        composer,
                        0,
                        2,
                    )
                    val likePolicy = t1_2.b(a0.j.g(Spacing.small), centerVertically, composer, 48)
                    val likeKeyHash = impl.P
                    val likeLocals = impl.n()
                    val likeModifier = j1.a_2.c(modifierCompanion, composer)
                    impl.d0()
                    if (impl.O) {
                        impl.m(factory)
                    } else {
                        impl.m0()
                    }
                    x0.d_2.W(likePolicy, setMeasurePolicy, composer)
                    x0.d_2.W(likeLocals, setLocals, composer)
                    if (impl.O || impl.P() != likeKeyHash) {
                        ComposeNodes.updateKeyHash(likeKeyHash, impl, likeKeyHash, setKeyHash)
                    }
                    x0.d_2.W(likeModifier, setModifier, composer)
                    val textColor = colors.textPrimary
                    // The prompt text takes w1_2.a(1.0f) as its modifier and uses the body style
                    // captured for the subtitle.
                    t0.j0_2.b(
                        "\u6253\u5b8c\u5566\uff0c\u7ed9\u540c\u573a\u7403\u53cb\u70b9\u4e2a\u8d5e",
                        w1_2.a(1.0f),
                        textColor,
                        0L,
                        0L,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        bodyStyle,
                        composer,
                        6,
                        0,
                        65528,
                    )
                    impl.Z(639941243)
                    // As in the decline case, `or` keeps both g calls running. The like handler is
                    // MatchAction(viewModel, match, 2).
                    val likeChanged = impl.g(viewModel) or impl.g(match)
                    var onLike = impl.P()
                    if (likeChanged || onLike === empty) {
                        onLike = MatchAction(viewModel, match, 2)
                        impl.j0(onLike)
                    }
                    val onLikeFn = onLike as vg.a_2<*>
                    impl.r(false)
                    // The like button receives false in the sixth and seventh positions rather
                    // than the busy flag.
                    ComposeHelpers.button(
                        "\u7ed9\u7403\u53cb\u70b9\u8d5e",
                        onLikeFn,
                        null,
                        ButtonVariant.Secondary,
                        ButtonSize.S,
                        false,
                        false,
                        null,
                        false,
                        false,
                        false,
                        composer,
                        27654,
                        4068,
                    )
                    impl.r(true)
                }
            }
        }
        // Every branch that is not skipped ends here with the same unit object.
        return unit
    }
}
