/*
 * Renders one of nine composable bodies chosen by caseIndex: circle settings dialog text, the
 * my-circles loading, error, empty or content view, coach lesson action rows, the student search
 * footer, the circle member list, the announcement editor, notification top-bar actions, the
 * partner discovery gate form, and an entry card. Each screen creates an instance through a
 * constructor that fixes caseIndex and packs its arguments into primary, secondary, tertiary and
 * enabled. invoke casts those slots back to the types its branch expects, so a slot holding the
 * wrong type fails with a ClassCastException when that branch runs. Every branch gates its
 * rendering on the same skip check, then opens and closes composer groups and layout nodes in
 * matched pairs.
 */
package app.circles.ui

import androidx.compose.foundation.layout.a_2
import androidx.compose.foundation.layout.d_2
import app.cyrovia.ui.ClickAction
import circle.AnnouncementActions
import app.chat.ui2.ChatMemberUi
import circle.MemberRow
import circleactions.ComposeContentLambdaHelper
import circles.LoadingSkeleton
import circles.MyCirclesContent
import circles.cancelIcon
import app.coach.ui2.CoachActionReference
import app.coach.ui2.StudentSearchState
import com.cyrovia.app.data.model.LocationSelection
import com.cyrovia.app.data.repository.PartnerState
import com.cyrovia.app.data.repository.scheduleIcon
import com.cyrovia.app.feature.coach.StudentSearchViewModel
import com.cyrovia.app.feature.partner.PartnerDiscoveryGateViewModel
import common.EntryCard
import common.rememberScrollState
import common.verticalScroll
import components.ButtonSize
import components.IconButtonRow
import components.SettingsItemRow
import components.ShapedPlaceholder
import components.SpinnerSection
import components.TextEmptyState
import components.TextField
import components.TextTitle
import components.TmButton
import components.TmButtonKind
import composable.composableLambda
import app.theme.AppSpacing
import designsystem.TmColors
import entries.ContentEntry
import entries.Entry
import entries.EntryActions
import entries.EntryOptions
import extraicons.removeIcon
import kotlin.jvm.internal.Lambda
import layout.Arrangement
import layout.RowScope
import layout.columnMeasurePolicy
import layout.rowMeasurePolicy
import lazylist.LazyListState
import layoututil.endColumn
import material.TextBody
import materialicons.wifiOff
import node.NodeSetters
import nodeutil.updateCompositeKeyHash
import notificationactions.NotificationAction
import app.ui.callbacks.NotificationsPageState
import app.ui.callbacks.SelectionController
import app.partner.DiscoveryGateAction
import app.partner.PartnerSetupState
import profileicons.editIcon
import runtime.Composer
import runtime.ComposerEmpty
import runtime.ComposerImpl
import runtime.MutableState
import runtime.updateNodeValue
import app.action.ActionFunction
import theme.LocalTmColors
import theme.LocalTmTypography
import app.format.TmTypography
import ui.Alignment
import ui.Modifier
import ui.materializeModifier
import uiicons.groups
import widgets.TextLabel

/** Composable content lambdas shared by several screens; [caseIndex] selects which body runs. */
class ComposeContentLambda(
    val caseIndex: Int,
    val primary: Any?,
    val secondary: Any?,
    val tertiary: Any?,
    val enabled: Boolean,
) : Lambda<Any?>(3), Function3<Any?, Any?, Any?, Any?> {

    /**
     * Student search footer, case 3. The slots are reordered: the result list goes to primary, the
     * search state to secondary and the view model to tertiary, which is the order case 3 casts
     * them back in. enabled only picks the wording shown for an empty list with a blank query.
     */
    constructor(list: ArrayList<*>, enabled: Boolean, model: StudentSearchViewModel, state: MutableState<*>) :
        this(3, list, state, model, enabled)

    /**
     * Notification top-bar actions, case 6. primary holds the page state, secondary the selection
     * controller whose action serves both Done and Edit, and tertiary the mark-all-read action.
     * enabled reaches only the mark-all-read button.
     */
    constructor(pageState: NotificationsPageState, selection: SelectionController, markAllRead: NotificationAction, enabled: Boolean) :
        this(6, pageState, selection, markAllRead, enabled)

    /**
     * Announcement editor, case 5. onCancel is stored in primary and the text state in secondary,
     * the reverse of the parameter order, matching the casts in case 5. In that branch enabled
     * acts as the saving flag.
     */
    constructor(text: MutableState<*>, enabled: Boolean, onCancel: () -> Unit, actions: AnnouncementActions) :
        this(5, onCancel, text, actions, enabled)

    /**
     * Entry card with index 8, which has no case of its own and is handled by the else branch. The
     * entry, actions and options land in primary, secondary and tertiary, and enabled is forwarded
     * to EntryCard.
     */
    constructor(entry: Entry, actions: EntryActions, enabled: Boolean, options: EntryOptions) :
        this(8, entry, actions, options, enabled)

    /**
     * Member list, case 4. The members, the retry click and the per-member callback fill the three
     * slots. When the list is empty, enabled chooses the skeleton over the retry message.
     */
    constructor(enabled: Boolean, members: List<*>, onRetry: ClickAction, onMemberClick: (String) -> Unit) :
        this(4, members, onRetry, onMemberClick, enabled)

    /**
     * Compose calls this with p2 as the Composer and p3 as the changed bit mask. Cases 0, 1, 2 and
     * 7 have no secondary constructor here. Their callers must use the primary constructor and
     * place arguments in the slots those branches cast.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        // Dispatches on caseIndex. Any index outside 0 to 7, including the 8 set by the entry
        // constructor, falls to the else branch.
        when (caseIndex) {
            0 -> {
                val composer = p2 as Composer
                val changed = (p3 as Number).toInt()
                val state = primary as CircleSettingsUiState
                // The body runs unless the masked changed bits equal 16 and the composer is
                // skipping. For example, changed = 16 masks to 16, so the body is skipped while
                // the composer is skipping. changed = 17 masks to 17, so the body always runs. A
                // skipped call goes through skipToGroupEnd in the else branch, which moves the
                // composer past this group's recorded content.
                if ((changed and 0x51) != 16 || !(composer as ComposerImpl).skipping) {
                    // The owner role is matched by exact string. Any other role, including a
                    // differently cased one, falls through to the member or non-member branch.
                    if (state.role == "owner") {
                        val impl = composer as ComposerImpl
                        // Each of the three branches opens its own replace group with a distinct
                        // key and closes it with end(false). Switching between owner, member and
                        // non-member therefore replaces the previous content instead of reusing
                        // it.
                        impl.startReplaceGroup(233636390)
                        // Owner case: the title warns that dissolving cannot be undone and that
                        // all members and chat history are cleared. Its content lambda receives
                        // the state, the secondary MutableState and mode 0.
                        TextTitle(
                            null,
                            null,
                            null,
                            "解散后不可恢复，所有成员和聊天记录都会被清除",
                            composableLambda(-686996985, CircleOwnerDialogPart(state, secondary as MutableState<*>, 0), impl),
                            impl,
                            27654,
                            6,
                        )
                        impl.end(false)
                    } else if (enabled) {
                        val impl = composer as ComposerImpl
                        impl.startReplaceGroup(233651233)
                        TextTitle(
                            null,
                            null,
                            null,
                            "退出后需要重新申请才能加入",
                            composableLambda(1871615486, CircleOwnerDialogPart(state, tertiary as MutableState<*>, 1), impl),
                            impl,
                            27654,
                            6,
                        )
                        impl.end(false)
                    } else {
                        val impl = composer as ComposerImpl
                        impl.startReplaceGroup(-1346300866)
                        // Non-member case: plain body text with padding, using the body style and
                        // the secondary text color read from the theme locals during composition.
                        val body = (impl.consume(LocalTmTypography) as TmTypography).body
                        val tint = (impl.consume(LocalTmColors) as TmColors).textSecondary
                        TextBody(
                            "当前账号不是球圈成员",
                            a_2.j(Modifier, AppSpacing.lg),
                            tint,
                            0L,
                            0L,
                            null,
                            0L,
                            0,
                            false,
                            0,
                            0,
                            body,
                            impl,
                            6,
                            0,
                            65528,
                        )
                        impl.end(false)
                    }
                } else {
                    (composer as ComposerImpl).skipToGroupEnd()
                }
                return Unit
            }
            1 -> {
                val composer = p2 as Composer
                val changed = (p3 as Number).toInt()
                val state = primary as MyCirclesUiState
                val actions = secondary as MyCirclesAction
                if ((changed and 0x51) != 16 || !(composer as ComposerImpl).skipping) {
                    // The order of the checks matters: loading wins over error, and error wins
                    // over the empty state. All three require enabled. When enabled is false,
                    // MyCirclesContent renders even if isLoading is true or error is set. Example:
                    // isLoading = false, error non-null and enabled = true show the retry state.
                    if (state.isLoading && enabled) {
                        val impl = composer as ComposerImpl
                        impl.startReplaceGroup(1473608164)
                        LoadingSkeleton(impl, 0)
                        impl.end(false)
                    } else if (state.error != null && enabled) {
                        val impl = composer as ComposerImpl
                        impl.startReplaceGroup(1473610800)
                        // Error state: the retry button invokes actions.retry.
                        TextEmptyState(
                            "加载失败",
                            null,
                            "网络不太稳定，请稍后重试",
                            wifiOff(),
                            "重试",
                            actions.retry,
                            null,
                            null,
                            false,
                            false,
                            impl,
                            196998,
                            0,
                            3986,
                        )
                        impl.end(false)
                    } else if (enabled) {
                        val impl = composer as ComposerImpl
                        impl.startReplaceGroup(1473619804)
                        // Empty state: the button invokes actions.create to start a new circle.
                        TextEmptyState(
                            "还没加入球圈",
                            null,
                            "在发现页的「球圈」里找同城球友，或者自己建一个",
                            groups(),
                            "创建球圈",
                            actions.create,
                            null,
                            null,
                            false,
                            false,
                            impl,
                            196998,
                            0,
                            3986,
                        )
                        impl.end(false)
                    } else {
                        val impl = composer as ComposerImpl
                        impl.startReplaceGroup(1473628951)
                        // tertiary must be a LazyListState, but it is only cast in this branch, so
                        // other states never touch it.
                        MyCirclesContent(state, actions, tertiary as LazyListState, impl, 8)
                        impl.end(false)
                    }
                } else {
                    (composer as ComposerImpl).skipToGroupEnd()
                }
                return Unit
            }
            2 -> {
                val composer = p2 as Composer
                val changed = (p3 as Number).toInt()
                if ((changed and 0x51) != 16 || !(composer as ComposerImpl).skipping) {
                    // Case 2, lesson action rows. The reschedule row and the cancel row always
                    // appear, bound to the CoachActionReference in primary and tertiary
                    // respectively.
                    val rescheduleIcon = scheduleIcon()
                    SettingsItemRow(
                        "改时间地点",
                        primary as CoachActionReference,
                        null,
                        "只能在当天内调整；要换日子请取消这节课",
                        rescheduleIcon,
                        null,
                        false,
                        false,
                        false,
                        false,
                        false,
                        0,
                        null,
                        composer,
                        1575942,
                        0,
                        16292,
                    )
                    val impl = composer as ComposerImpl
                    // The remove-student row sits in its own replace group. That group is opened
                    // and closed whether or not enabled is set, so the cancel row after it keeps
                    // the same group position either way.
                    impl.startReplaceGroup(1439660811)
                    if (enabled) {
                        val icon = removeIcon()
                        SettingsItemRow(
                            "移出学员",
                            secondary as CoachActionReference,
                            null,
                            null,
                            icon,
                            null,
                            false,
                            false,
                            false,
                            false,
                            false,
                            0,
                            null,
                            impl,
                            1572870,
                            0,
                            16300,
                        )
                    }
                    impl.end(false)
                    val icon = cancelIcon()
                    SettingsItemRow(
                        "取消这节课",
                        tertiary as CoachActionReference,
                        null,
                        null,
                        icon,
                        null,
                        false,
                        false,
                        false,
                        true,
                        false,
                        0,
                        null,
                        impl,
                        806879238,
                        0,
                        15788,
                    )
                } else {
                    (composer as ComposerImpl).skipToGroupEnd()
                }
                return Unit
            }
            3 -> {
                // Case 3 casts the view model and the state before the skip check, so a wrongly
                // typed slot fails even on a call that would be skipped.
                val model = tertiary as StudentSearchViewModel
                val composer = p2 as Composer
                val changed = (p3 as Number).toInt()
                val state = secondary as MutableState<*>
                if ((changed and 0x51) != 16 || !(composer as ComposerImpl).skipping) {
                    val impl = composer as ComposerImpl
                    impl.startReplaceGroup(1962345723)
                    // The empty-result label shows only when the list is empty, no load is running
                    // and no error is set. It therefore never appears together with the spinner or
                    // the error text.
                    if ((primary as ArrayList<*>).isEmpty() &&
                        !(state.value as StudentSearchState).loading &&
                        (state.value as StudentSearchState).error == null
                    ) {
                        val message: String
                        // A non-blank query produces a not-found message that quotes the query. A
                        // blank query falls back to a wording chosen by enabled.
                        if (!(state.value as StudentSearchState).query.isBlank()) {
                            val query = (state.value as StudentSearchState).query
                            // Worked example: the query "  abc  " trims to "abc", which has 3 code
                            // points, so min(20, 3) = 3 and the whole string is kept. A query of
                            // 30 code points is cut to its first 20.
                            val trimmed = query.trim()
                            // First 20 code points of the query, so surrogate pairs are not cut
                            val shown = trimmed.substring(
                                0,
                                trimmed.offsetByCodePoints(0, Math.min(20, trimmed.codePointCount(0, trimmed.length))),
                            )
                            message = "没有找到“${if (shown.length > 0) shown else null}”"
                        } else {
                            message = if (enabled) "还没有已注册的学员" else "还没有学员"
                        }
                        TextLabel(message, null, false, impl, 0, 6)
                    }
                    // The label group is closed on every path, so the spinner group below starts
                    // at the same position whether or not the label was emitted.
                    impl.end(false)
                    impl.startReplaceGroup(1962352744)
                    // The spinner shows whenever loading is true. It can appear together with the
                    // load-more button below, which then receives clickable = false.
                    if ((state.value as StudentSearchState).loading) {
                        SpinnerSection(null, 0L, 0.0f, impl, 0, 7)
                    }
                    impl.end(false)
                    // An error replaces the load-more button entirely, with the error label and a
                    // retry button shown instead.
                    if ((state.value as StudentSearchState).error != null) {
                        impl.startReplaceGroup(703465245)
                        val error = (state.value as StudentSearchState).error
                        TextLabel(error!!, null, true, impl, 384, 2)
                        TmButton(
                            "重试",
                            if ((state.value as StudentSearchState).cursor != null) model::more else model::retry,
                            null,
                            null,
                            null,
                            false,
                            false,
                            null,
                            false,
                            false,
                            false,
                            impl,
                            6,
                            4092,
                        )
                        impl.end(false)
                    } else {
                        // Without an error, a non-null cursor shows the load-more button. The
                        // button calls model.more and receives clickable = !loading.
                        if ((state.value as StudentSearchState).cursor != null) {
                            impl.startReplaceGroup(703631932)
                            val loadMore = model::more
                            val clickable = !(state.value as StudentSearchState).loading
                            TmButton(
                                "加载更多",
                                loadMore,
                                null,
                                TmButtonKind.Text,
                                null,
                                clickable,
                                false,
                                null,
                                false,
                                false,
                                false,
                                impl,
                                3078,
                                4052,
                            )
                        } else {
                            // When there is no cursor, an empty group is opened so that both paths
                            // reach the shared end(false) below with exactly one group open.
                            impl.startReplaceGroup(703719383)
                        }
                        impl.end(false)
                    }
                } else {
                    (composer as ComposerImpl).skipToGroupEnd()
                }
                return Unit
            }
            4 -> {
                val composer = p2 as Composer
                val changed = (p3 as Number).toInt()
                // Case 4 reads the start alignment and casts the member list before the skip
                // check.
                val start = Alignment.Start
                val list = primary as List<*>
                if ((changed and 0x51) != 16 || !(composer as ComposerImpl).skipping) {
                    // Three layouts, chosen by enabled and list emptiness. An empty list with
                    // enabled shows a skeleton column. An empty list without enabled shows the
                    // retry message. A non-empty list shows the members regardless of enabled.
                    // Example: enabled = true with two members still renders the member list.
                    if (enabled && list.isEmpty()) {
                        val impl = composer as ComposerImpl
                        impl.startReplaceGroup(306731057)
                        val measurePolicy = columnMeasurePolicy(Arrangement.Top, start, impl, 0)
                        val keyHash = impl.compoundKeyHash
                        val localMap = impl.currentLocalMap()
                        val materialized = materializeModifier(Modifier, impl)
                        val constructor = NodeSetters.Constructor
                        // Layout node sequence: open a reusable node, create it on first insertion
                        // or reuse the existing one, then push the measure policy, composition
                        // locals, key hash and modifier. The key hash is written only on insertion
                        // or when the remembered value differs. The same sequence repeats in the
                        // other column and row setups below.
                        impl.startReusableNode()
                        if (impl.inserting) {
                            impl.createNode(constructor)
                        } else {
                            impl.useNode()
                        }
                        updateNodeValue(measurePolicy, NodeSetters.SetMeasurePolicy, impl)
                        updateNodeValue(localMap, NodeSetters.SetResolvedCompositionLocals, impl)
                        val setKeyHash = NodeSetters.SetCompositeKeyHash
                        if (impl.inserting || impl.rememberedValue() != keyHash) {
                            updateCompositeKeyHash(keyHash, impl, keyHash, setKeyHash)
                        }
                        updateNodeValue(materialized, NodeSetters.SetModifier, impl)
                        impl.startReplaceGroup(-2132365399)
                        // Four fixed placeholders stand in for member rows. The count does not
                        // depend on any data.
                        for (index in 0 until 4) {
                            ShapedPlaceholder.Shaped(48, 1, null, impl)
                        }
                        // endColumn receives the composer while the placeholder group, the column
                        // node and the branch group are still open. This branch calls no end of
                        // its own.
                        endColumn(impl, false, true, false)
                    } else if (list.isEmpty()) {
                        val impl = composer as ComposerImpl
                        impl.startReplaceGroup(918862872)
                        val content = a_2.l(d_2.b(Modifier, 1.0f), 0.0f, AppSpacing.xs, 1)
                        // Children of the retry column are centered horizontally and spaced by
                        // AppSpacing.sm.
                        val center = Alignment.CenterHorizontally
                        val arrangement = Arrangement.spacedBy(AppSpacing.sm)
                        val onRetry = secondary as ClickAction
                        val measurePolicy = columnMeasurePolicy(arrangement, center, impl, 48)
                        val keyHash = impl.compoundKeyHash
                        val localMap = impl.currentLocalMap()
                        val materialized = materializeModifier(content, impl)
                        val constructor = NodeSetters.Constructor
                        // Same node setup as above, using the centered arrangement and the content
                        // modifier built for this column.
                        impl.startReusableNode()
                        if (impl.inserting) {
                            impl.createNode(constructor)
                        } else {
                            impl.useNode()
                        }
                        updateNodeValue(measurePolicy, NodeSetters.SetMeasurePolicy, impl)
                        updateNodeValue(localMap, NodeSetters.SetResolvedCompositionLocals, impl)
                        val setKeyHash = NodeSetters.SetCompositeKeyHash
                        if (impl.inserting || impl.rememberedValue() != keyHash) {
                            updateCompositeKeyHash(keyHash, impl, keyHash, setKeyHash)
                        }
                        updateNodeValue(materialized, NodeSetters.SetModifier, impl)
                        val body = (impl.consume(LocalTmTypography) as TmTypography).body
                        TextBody(
                            "成员没加载出来",
                            null,
                            (impl.consume(LocalTmColors) as TmColors).textSecondary,
                            0L,
                            0L,
                            null,
                            0L,
                            0,
                            false,
                            0,
                            0,
                            body,
                            impl,
                            6,
                            0,
                            65530,
                        )
                        // The retry button invokes the ClickAction from secondary, which is cast
                        // only in this branch.
                        TmButton(
                            "重试",
                            onRetry,
                            null,
                            TmButtonKind.Tonal,
                            ButtonSize.S,
                            false,
                            false,
                            null,
                            false,
                            false,
                            false,
                            impl,
                            27654,
                            4068,
                        )
                        // end(true) closes the column node and end(false) closes the branch group,
                        // in the reverse order of how they were opened.
                        impl.end(true)
                        impl.end(false)
                    } else {
                        val impl = composer as ComposerImpl
                        impl.startReplaceGroup(306754013)
                        // The member column scrolls vertically with a scroll state remembered
                        // through the composer, so the position is kept across recompositions.
                        val content = verticalScroll(Modifier, rememberScrollState(impl))
                        val onMemberClick = tertiary as (String) -> Unit
                        val measurePolicy = columnMeasurePolicy(Arrangement.Top, start, impl, 0)
                        val keyHash = impl.compoundKeyHash
                        val localMap = impl.currentLocalMap()
                        val materialized = materializeModifier(content, impl)
                        val constructor = NodeSetters.Constructor
                        impl.startReusableNode()
                        if (impl.inserting) {
                            impl.createNode(constructor)
                        } else {
                            impl.useNode()
                        }
                        updateNodeValue(measurePolicy, NodeSetters.SetMeasurePolicy, impl)
                        updateNodeValue(localMap, NodeSetters.SetResolvedCompositionLocals, impl)
                        val setKeyHash = NodeSetters.SetCompositeKeyHash
                        if (impl.inserting || impl.rememberedValue() != keyHash) {
                            updateCompositeKeyHash(keyHash, impl, keyHash, setKeyHash)
                        }
                        updateNodeValue(materialized, NodeSetters.SetModifier, impl)
                        impl.startReplaceGroup(-2132340366)
                        // Each element is cast to ChatMemberUi, so a list holding another element
                        // type fails here.
                        for (item in list as List<ChatMemberUi>) {
                            var nickname = item.nickname
                            // Null and blank nicknames are both treated as missing, which leaves
                            // such members without a click action.
                            if (nickname == null || nickname.isBlank()) {
                                nickname = null
                            }
                            impl.startReplaceGroup(-2132335301)
                            val action: (() -> Unit)?
                            if (nickname == null) {
                                action = null
                            } else {
                                impl.startReplaceGroup(-1518322645)
                                // The click callback is rebuilt only when onMemberClick or the
                                // nickname changed, or when nothing was remembered yet. Example:
                                // recomposing with the same nickname and callback returns the
                                // cached ComposeContentLambdaHelper instead of a new one.
                                val changedFlag = impl.changed(onMemberClick) or impl.changed(nickname)
                                var nextValue = impl.rememberedValue()
                                if (changedFlag || nextValue === ComposerEmpty) {
                                    nextValue = ComposeContentLambdaHelper(1, nickname, onMemberClick)
                                    impl.updateRememberedValue(nextValue)
                                }
                                action = nextValue as () -> Unit
                                impl.end(false)
                            }
                            impl.end(false)
                            // MemberRow receives null as its action for members without a usable
                            // nickname.
                            MemberRow(item, action, impl, 0)
                        }
                        endColumn(impl, false, true, false)
                    }
                } else {
                    (composer as ComposerImpl).skipToGroupEnd()
                }
                return Unit
            }
            5 -> {
                val composer = p2 as Composer
                val changed = (p3 as Number).toInt()
                if ((changed and 0x51) != 16 || !(composer as ComposerImpl).skipping) {
                    // Case 5, announcement editor: a column spaced by AppSpacing.md holding the
                    // text field, a caption, and a row with Cancel and Save.
                    val arrangement = Arrangement.spacedBy(AppSpacing.md)
                    val text = secondary as MutableState<*>
                    val onCancel = primary as () -> Unit
                    val actions = tertiary as AnnouncementActions
                    val measurePolicy = columnMeasurePolicy(arrangement, Alignment.Start, composer, 6)
                    val impl = composer as ComposerImpl
                    val keyHash = impl.compoundKeyHash
                    val localMap = impl.currentLocalMap()
                    val materialized = materializeModifier(Modifier, composer)
                    val constructor = NodeSetters.Constructor
                    // Same node setup as in case 4, here for the editor column with an unmodified
                    // Modifier.
                    impl.startReusableNode()
                    if (impl.inserting) {
                        impl.createNode(constructor)
                    } else {
                        impl.useNode()
                    }
                    val setMeasurePolicy = NodeSetters.SetMeasurePolicy
                    updateNodeValue(measurePolicy, setMeasurePolicy, composer)
                    val setLocals = NodeSetters.SetResolvedCompositionLocals
                    updateNodeValue(localMap, setLocals, composer)
                    val setKeyHash = NodeSetters.SetCompositeKeyHash
                    if (impl.inserting || impl.rememberedValue() != keyHash) {
                        updateCompositeKeyHash(keyHash, impl, keyHash, setKeyHash)
                    }
                    val setModifier = NodeSetters.SetModifier
                    updateNodeValue(materialized, setModifier, composer)
                    // The text is read from the state on every composition of this body, so
                    // changes to the state recompose it.
                    val value = text.value as String
                    impl.startReplaceGroup(-506978860)
                    // The value-change handler StateUpdater(text, 20) is cached. It is rebuilt
                    // only when the text state object itself changes, not when its value changes.
                    val invalidationStrategy = impl.changed(text)
                    var nextValue = impl.rememberedValue()
                    if (invalidationStrategy || nextValue === ComposerEmpty) {
                        nextValue = StateUpdater(text, 20)
                        impl.updateRememberedValue(nextValue)
                    }
                    val onValueChange = nextValue as (String) -> Unit
                    impl.end(false)

                    TextField(
                        value,
                        onValueChange,
                        null,
                        "输入群公告内容",
                        1024,
                        false,
                        4,
                        false,
                        false,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        composer,
                        1797120,
                        0,
                        32644,
                    )

                    val caption = (impl.consume(LocalTmTypography) as TmTypography).caption
                    // The caption under the field says that saving notifies all circle members. It
                    // uses the caption style and the tertiary text color.
                    TextBody("保存后会通知球圈全体成员", null, (impl.consume(LocalTmColors) as TmColors).textTertiary, 0L, 0L, null, 0L, 0, false, 0, 0, caption, composer, 6, 0, 65530)

                    // The button row reuses the constructor and setters captured for the column.
                    // It reads its own key hash, locals and modifier because it is a separate node
                    // nested inside the column.
                    val rowPolicy = rowMeasurePolicy(Arrangement.spacedBy(AppSpacing.sm), Alignment.CenterVertically, composer, 6)
                    val rowKeyHash = impl.compoundKeyHash
                    val rowLocalMap = impl.currentLocalMap()
                    val rowModifier = materializeModifier(Modifier, composer)
                    impl.startReusableNode()
                    if (impl.inserting) {
                        impl.createNode(constructor)
                    } else {
                        impl.useNode()
                    }
                    updateNodeValue(rowPolicy, setMeasurePolicy, composer)
                    updateNodeValue(rowLocalMap, setLocals, composer)
                    if (impl.inserting || impl.rememberedValue() != rowKeyHash) {
                        updateCompositeKeyHash(rowKeyHash, impl, rowKeyHash, setKeyHash)
                    }
                    updateNodeValue(rowModifier, setModifier, composer)
                    // enabled serves as the saving flag. Cancel receives !saving and Save receives
                    // saving in a different argument position, so the two buttons respond in
                    // opposite ways to the same flag.
                    val saving = enabled
                    // Both buttons take weight 1 in the row, so they split the width equally.
                    TmButton("取消", onCancel, RowScope.weight(1.0f), TmButtonKind.Tonal, null, !saving, false, null, false, false, false, composer, 3078, 4048)
                    val saveModifier = RowScope.weight(1.0f)
                    impl.startReplaceGroup(636337149)
                    // The save callback ActionFunction(6, actions, text) is remembered. It is
                    // rebuilt only when actions or the text state object change.
                    val saveChanged = impl.changed(actions) or impl.changed(text)
                    var onSave = impl.rememberedValue()
                    if (saveChanged || onSave === ComposerEmpty) {
                        onSave = ActionFunction(6, actions, text)
                        impl.updateRememberedValue(onSave)
                    }
                    val saveAction = onSave as () -> Unit
                    impl.end(false)
                    TmButton("保存", saveAction, saveModifier, null, null, false, saving, null, false, false, false, composer, 6, 4024)
                    // The first end(true) closes the row node and the second closes the column
                    // node. Dropping or reordering either one leaves the composer's open nodes
                    // mismatched.
                    impl.end(true)
                    impl.end(true)
                } else {
                    (composer as ComposerImpl).skipToGroupEnd()
                }
                return Unit
            }
            6 -> {
                val composer = p2 as Composer
                val changed = (p3 as Number).toInt()
                // Case 6 reads the selection action and casts the page state before the skip
                // check.
                val action = (secondary as SelectionController).action
                val state = primary as NotificationsPageState
                if ((changed and 0x51) != 16 || !(composer as ComposerImpl).skipping) {
                    // Edit mode shows only a Done button. Otherwise the bar shows mark-all-read
                    // and, when items exist, an Edit icon. Done and Edit both fire the same
                    // controller action.
                    if (state.editMode) {
                        val impl = composer as ComposerImpl
                        impl.startReplaceGroup(-997522885)
                        TmButton("完成", action, null, TmButtonKind.Text, ButtonSize.S, false, false, null, false, false, false, impl, 27654, 4068)
                        impl.end(false)
                    } else {
                        val impl = composer as ComposerImpl
                        impl.startReplaceGroup(-997368071)
                        // The mark-all-read button invokes the NotificationAction from tertiary
                        // and is the only place enabled is used in this case.
                        TmButton("全部已读", tertiary as NotificationAction, null, TmButtonKind.Text, ButtonSize.S, enabled, false, null, false, false, false, impl, 27654, 4036)
                        // Edit is hidden when there are no items. Example: an empty items list
                        // shows mark-all-read alone.
                        if (!state.items.isEmpty()) {
                            IconButtonRow(editIcon(), "编辑", action, null, 0L, false, impl, 48, 56)
                        }
                        impl.end(false)
                    }
                } else {
                    (composer as ComposerImpl).skipToGroupEnd()
                }
                return Unit
            }
            7 -> {
                val composer = p2 as Composer
                val changed = (p3 as Number).toInt()
                if ((changed and 0x51) != 16 || !(composer as ComposerImpl).skipping) {
                    // Case 7, partner discovery gate: a vertically scrolling column spaced by
                    // AppSpacing.md, with its scroll state remembered through the composer.
                    val content = verticalScroll(Modifier, rememberScrollState(composer))
                    val arrangement = Arrangement.spacedBy(AppSpacing.md)
                    val model = primary as PartnerDiscoveryGateViewModel
                    val setupState = secondary as MutableState<*>
                    val partnerState = tertiary as MutableState<*>
                    val measurePolicy = columnMeasurePolicy(arrangement, Alignment.Start, composer, 0)
                    val impl = composer as ComposerImpl
                    val keyHash = impl.compoundKeyHash
                    val localMap = impl.currentLocalMap()
                    val materialized = materializeModifier(content, composer)
                    val constructor = NodeSetters.Constructor
                    // Same node setup as the other columns, with the scrolling modifier.
                    impl.startReusableNode()
                    if (impl.inserting) {
                        impl.createNode(constructor)
                    } else {
                        impl.useNode()
                    }
                    updateNodeValue(measurePolicy, NodeSetters.SetMeasurePolicy, composer)
                    updateNodeValue(localMap, NodeSetters.SetResolvedCompositionLocals, composer)
                    val setKeyHash = NodeSetters.SetCompositeKeyHash
                    if (impl.inserting || impl.rememberedValue() != keyHash) {
                        updateCompositeKeyHash(keyHash, impl, keyHash, setKeyHash)
                    }
                    updateNodeValue(materialized, NodeSetters.SetModifier, composer)

                    val intro = (impl.consume(LocalTmTypography) as TmTypography).body
                    TextBody(
                        "填写昵称和所在城市，让同城球友找到你",
                        null,
                        (impl.consume(LocalTmColors) as TmColors).textSecondary,
                        0L,
                        0L,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        intro,
                        composer,
                        6,
                        0,
                        65530,
                    )

                    // The nickname field shows the nickname from setupState and forwards edits to
                    // model::setNickname.
                    TextField(
                        (setupState.value as PartnerSetupState).nickname,
                        model::setNickname,
                        null,
                        "昵称",
                        null,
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
                        3072,
                        0,
                        32756,
                    )
                    // Without a selected location, the city row shows a prompt to choose a city.
                    // Otherwise it shows the selection's displayFull(). Tapping the row dispatches
                    // DiscoveryGateAction(model, 2).
                    val location: LocationSelection? = (setupState.value as PartnerSetupState).location
                    val city = location?.displayFull() ?: "请选择城市"
                    SettingsItemRow(
                        "所在城市",
                        DiscoveryGateAction(model, 2),
                        null,
                        city,
                        null,
                        null,
                        false,
                        false,
                        false,
                        false,
                        false,
                        0,
                        null,
                        composer,
                        6,
                        0,
                        16372,
                    )
                    val notice = (impl.consume(LocalTmTypography) as TmTypography).body
                    // Fixed disclosure text in the secondary color, listing what becomes visible
                    // to other players after agreeing.
                    TextBody(
                        "同意后，所有已登录球友可在全国“找搭子”中看到你公开的昵称、头像、性别、水平、城市和区、单双打偏好、宣言、可选日期，以及已实名标识和信用等级。未隐藏主页时还会展示相册、好评标签、常去球场和常打时段。不展示手机号或精确位置。公开会持续到你主动开启隐身，不随日期到期下线；未选日期显示“时间可商量”。隐身后仍可浏览和联系球友，主页和私信设置可分别管理。",
                        null, (impl.consume(LocalTmColors) as TmColors).textSecondary,
                        0L, 0L, null, 0L, 0, false, 0, 0,
                        notice,
                        composer, 6, 0, 65530,
                    )

                    // The setup error takes precedence over the partner state's message. Example:
                    // a null setup error with a set partner message shows the partner message in
                    // the danger color. If both are null, nothing is shown.
                    val setupError = (setupState.value as PartnerSetupState).error
                    val message = setupError ?: (partnerState.value as PartnerState).message
                    // The message sits in its own group, which is closed on every path, so the
                    // buttons keep stable positions whether or not a message shows.
                    impl.startReplaceGroup(1028253964)
                    if (message != null) {
                        TextBody(
                            message,
                            null,
                            (impl.consume(LocalTmColors) as TmColors).danger,
                            0L,
                            0L,
                            null,
                            0L,
                            0,
                            false,
                            0,
                            0,
                            null,
                            composer,
                            0,
                            0,
                            131066,
                        )
                    }
                    impl.end(false)

                    // Agree dispatches DiscoveryGateAction(model, 3) and receives enabled as its
                    // seventh argument. The hide-for-now button dispatches code 4 and receives
                    // !enabled as its sixth argument. Both buttons span the full width.
                    TmButton(
                        "同意并公开",
                        DiscoveryGateAction(model, 3),
                        d_2.b(Modifier, 1.0f),
                        null,
                        null,
                        false,
                        enabled,
                        null,
                        false,
                        false,
                        false,
                        composer,
                        390,
                        4024,
                    )

                    TmButton(
                        "暂时隐身，稍后完善",
                        DiscoveryGateAction(model, 4),
                        d_2.b(Modifier, 1.0f),
                        TmButtonKind.Tonal,
                        null,
                        !enabled,
                        false,
                        null,
                        false,
                        false,
                        false,
                        composer,
                        3462,
                        4048,
                    )
                    // Closes the scrolling column node opened at the start of this case.
                    impl.end(true)
                } else {
                    (composer as ComposerImpl).skipToGroupEnd()
                }
                return Unit
            }
            else -> {
                val composer = p2 as Composer
                val changed = (p3 as Number).toInt()
                if ((changed and 0x51) != 16 || !(composer as ComposerImpl).skipping) {
                    // Fallback body that draws EntryCard. It is reached for index 8 and for any
                    // other unmatched caseIndex, and the cast fails unless primary holds a
                    // ContentEntry.
                    val entry = primary as ContentEntry
                    val actions = secondary as EntryActions
                    val options = tertiary as EntryOptions
                    EntryCard(entry, actions, enabled, options, composer, 8)
                } else {
                    (composer as ComposerImpl).skipToGroupEnd()
                }
                return Unit
            }
        }
    }
}
