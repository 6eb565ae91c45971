/*
 * Renders one of two composable bodies, and each constructor fixes which one through switchId. The
 * constructor taking a CoachStudentBrief sets 0 and draws a student detail page inside a BoxScope.
 * The constructor taking a ChatViewModel sets 1 and fills a ColumnScope with a group info sheet.
 * Both constructors store their arguments in the same Any-typed fields, whose contents depend on
 * the constructor, so each branch of invoke casts the fields back to the types it expects. Click
 * handlers are kept in the composer's remembered slots and rebuilt only when the values they
 * capture change, so recompositions reuse the same callback instances.
 */
package app.coach.ui2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.LocalContext
import app.chat.ChatCallbackLambda
import app.chat.ChatDetailState
import app.chat.ChatStateAction
import app.chat.ChatViewModelAction
import app.chat.GroupInfoPanel
import app.coach.claim.ClaimCodeLoader
import app.coach.CoachStudentBrief
import app.coach.CoachStudentDetail
import app.coach.model.LedgerEntry
import app.coach.model.LessonRecord
import app.coach.model.StudentReview
import app.coach.model.StudentSeries
import app.coach.widgets.CoachWidgets
import app.common.IntStateLambda
import app.compose.ComposeOutlines
import app.designsystem.LocalAppColors
import app.designsystem.LocalAppTypography
import app.dialogs.StateLambda
import app.navigation.CoachNavigator
import app.shared.StateUpdateLambda
import app.shared.ViewModelLambda
import app.theme.AppSpacing
import app.ui.common2.UiUtils
import app.ui.components.ButtonVariant
import app.ui.components.ComposeHelpers
import app.ui.components.StatusViews
import app.ui.components.TagTone
import app.ui.components.ToastHost
import com.cyrovia.app.feature.messages.ChatViewModel
import kotlinx.coroutines.CoroutineScope
import java.util.ArrayList
import kotlin.jvm.internal.Lambda

class CoachContentLambda : Lambda<Unit>,
	Function3<Any?, Any?, Any?, Unit> {

	/**
	 * 0 selects the student page and 1 the group sheet. Only the constructors set it, and invoke
	 * treats any value other than 0 like 1.
	 */
	val switchId: Int
	/**
	 * For switchId 0 this keys the claim-code state, the loader and the claim click. For switchId
	 * 1 it is the title used when the group has no name.
	 */
	val circle: String
	/**
	 * For switchId 0 this holds the CoachStudentBrief. For switchId 1 it holds the back callback
	 * wrapped by ChatCallbackLambda.
	 */
	val activeTab: Any
	/**
	 * For switchId 0 this is the state handed to every DialogStateSetter and to the notes section.
	 * For switchId 1 its value must be a ChatDetailState.
	 */
	val actionState: MutableState<*>
	/**
	 * For switchId 0 its value is a CoachDetailUiState whose submitting flag disables the ledger
	 * entries. For switchId 1 it holds a nullable String pin id.
	 */
	val pinState: MutableState<*>
	/**
	 * For switchId 0 this is passed to each LedgerEntryAction. For switchId 1 its value must be a
	 * Set.
	 */
	val menuState: MutableState<*>
	/**
	 * For switchId 0 this holds the CoachStudentDetail. For switchId 1 it is the MutableState
	 * shared by StateLambda, DialogStatePairAction and ChatCallbackLambda.
	 */
	val selectedMember: Any
	/**
	 * For switchId 0 this holds the CoachNavigator used by the claim button. For switchId 1 it is
	 * the MutableState paired with selectedMember.
	 */
	val isLoading: Any
	/**
	 * For switchId 0 this is the MutableIntState holding the selected tab index. For switchId 1 it
	 * is a MutableState handed to StateLambda.
	 */
	val context: Any
	/**
	 * For switchId 0 this is the CoroutineScope given to the ledger entry actions. For switchId 1
	 * it is the ChatViewModel.
	 */
	val tabState: Any
	/**
	 * For switchId 0 this is the ToastHost. For switchId 1 it is the MutableState wrapped by
	 * StateUpdateLambda.
	 */
	val statusState: Any
	/**
	 * For switchId 0 this is the CoachNavigator used for lesson card clicks. For switchId 1 it is
	 * the MutableState given to ChatStateAction.
	 */
	val circles: Any

	/**
	 * Builds the group-sheet variant (switchId 1). The arity of 3 matches the scope, Composer and
	 * changed-bits arguments of invoke.
	 */
	constructor(
		circle: String,
		activeTab: (Any?) -> Unit,
		actionState: MutableState<*>,
		pinState: MutableState<*>,
		menuState: MutableState<*>,
		selectedMember: MutableState<*>,
		isLoading: MutableState<*>,
		context: MutableState<*>,
		tabState: ChatViewModel,
		statusState: MutableState<*>,
		circles: MutableState<*>,
	) : super(3) {
		this.switchId = 1
		this.circle = circle
		this.activeTab = activeTab
		this.actionState = actionState
		this.pinState = pinState
		this.menuState = menuState
		this.selectedMember = selectedMember
		this.isLoading = isLoading
		this.context = context
		this.tabState = tabState
		this.statusState = statusState
		this.circles = circles
	}

	/**
	 * Builds the student-page variant (switchId 0). Its parameter order differs from the field
	 * order, so for example the CoachNavigator passed as isLoading ends up in the isLoading field.
	 */
	constructor(
		activeTab: CoachStudentBrief,
		selectedMember: CoachStudentDetail,
		actionState: MutableState<*>,
		circle: String,
		isLoading: CoachNavigator,
		context: MutableIntState,
		pinState: MutableState<*>,
		tabState: CoroutineScope,
		statusState: ToastHost,
		menuState: MutableState<*>,
		circles: CoachNavigator,
	) : super(3) {
		this.switchId = 0
		this.activeTab = activeTab
		this.selectedMember = selectedMember
		this.actionState = actionState
		this.circle = circle
		this.isLoading = isLoading
		this.context = context
		this.pinState = pinState
		this.tabState = tabState
		this.statusState = statusState
		this.menuState = menuState
		this.circles = circles
	}

	/**
	 * p1 is the layout scope, p2 the Composer and p3 the changed bits. Every cast below only holds
	 * for the constructor that set the current switchId, and a mismatch throws ClassCastException.
	 */
	override fun invoke(p1: Any?, p2: Any?, p3: Any?) {
		when (this.switchId) {
			0 -> {
				val box = p1 as BoxScope
				val composer = p2 as Composer
				val changed = (p3 as Number).toInt()
				// When the masked change bits match the pattern and the composer is skipping, the
				// whole group is skipped and nothing is emitted again.
				if ((changed and 0x00000051) == 0x00000010) {
					if (composer.skipping) {
						composer.skipToGroupEnd()
						return
					}
				}

				val modifier = r0.m_2.u(androidx.compose.foundation.layout.d_2.c, r0.m_2.r(composer))
					.padding(AppSpacing.screenPadding)
				// These casts are valid only because the switchId 0 constructor typed these
				// parameters.
				val student = activeTab as CoachStudentBrief
				val studentDetail = selectedMember as CoachStudentDetail
				val navigator = isLoading as CoachNavigator
				val tabIndex = context as MutableIntState
				val scope = tabState as CoroutineScope
				val toastHost = statusState as ToastHost
				val lessonNavigator = circles as CoachNavigator

				// column layout node holding the whole page
				val measurePolicy = a0.y_2.a(Arrangement.spacedBy(AppSpacing.sectionSpacing), j1.b_2.n, composer, 0)
				val compositeKeyHash = composer.compoundKeyHash
				val localMap = composer.currentCompositionLocalMap
				val materialized = j1.a_2.c(modifier, composer)
				val nodeFactory = i2.j.b
				// Opens the layout node that endNode closes at the end of this branch. The node is
				// created on first insertion and reused on later compositions.
				composer.startReusableNode()
				if (composer.inserting) {
					composer.createNode(nodeFactory)
				} else {
					composer.useNode()
				}
				x0.d_2.W(measurePolicy, i2.j.g, composer)
				x0.d_2.W(localMap, i2.j.f, composer)
				val setKeyHash = i2.j.j
				// The composite key hash is written only on insertion or when the cached value
				// differs from the current hash.
				if (composer.inserting || composer.rememberedValue() != compositeKeyHash) {
					ComposeOutlines.applyKeyHash(compositeKeyHash, composer, compositeKeyHash, setKeyHash)
				}
				x0.d_2.W(materialized, i2.j.d, composer)

				val nickname = student.displayName
				val billingMode = student.billingMode
				val claimed = student.claimed
				val status = student.status
				val subtitle = student.subtitle
				val balance = studentDetail.balance
				val ledger = studentDetail.ledgerEntries
				val lessons = studentDetail.lessons
				val reviews = studentDetail.reviews
				val series = studentDetail.series
				val balanceValue: Int? = balance
				val headerBillingMode = student.billingMode
				val headerClaimed = student.claimed

				// The header click is rebuilt only when composer.changed reports a different
				// actionState or nothing is cached yet. The rename and record buttons follow the
				// same pattern.
				composer.startReplaceGroup(-1339789337)
				val headerInvalid = composer.changed(actionState)
				var onHeaderClick = composer.rememberedValue()
				if (headerInvalid || onHeaderClick === Composer.Empty) {
					onHeaderClick = DialogStateSetter(actionState, 7)
					composer.updateRememberedValue(onHeaderClick)
				}
				composer.endReplaceGroup()
				ComposeHelpers.ProfileHeader(nickname, subtitle, null, balanceValue, headerBillingMode, false,
					headerClaimed, null, null, onHeaderClick as () -> Unit, false, composer, 0, 3492)

				composer.startReplaceGroup(-1339787417)
				val renameInvalid = composer.changed(actionState)
				var onRename = composer.rememberedValue()
				if (renameInvalid || onRename === Composer.Empty) {
					onRename = DialogStateSetter(actionState, 9)
					composer.updateRememberedValue(onRename)
				}
				composer.endReplaceGroup()
				ComposeHelpers.ActionButton("改称呼", onRename as () -> Unit, null, ButtonVariant.Text, null,
					false, false, null, false, false, false, composer, 3078, 4084)

				// Archived status takes precedence over claimed. For example, claimed = true with
				// status "archived" still shows the archived label, and only a non-archived
				// student falls through to the claimed or unclaimed label.
				StatusViews.StatusTag(
					if (status == "archived") "已归档" else if (claimed) "已认领" else "待认领",
					null, TagTone.Neutral, null, composer, 384, 10
				)

				composer.startReplaceGroup(-1339780074)
				// The claim controls appear only for an unclaimed student who is not archived.
				if (!claimed && status != "archived") {
					composer.startReplaceGroup(-1339777406)
					val circleChanged = composer.changed(circle)
					var rememberedClaim = composer.rememberedValue()
					// claimCodeShown restarts at false whenever circle changes, because the
					// remembered state is recreated under the new key.
					if (circleChanged || rememberedClaim === Composer.Empty) {
						rememberedClaim = mutableStateOf(false)
						composer.updateRememberedValue(rememberedClaim)
					}
					val claimCodeShown = rememberedClaim as MutableState<Boolean>
					composer.endReplaceGroup()
					val localContext = composer.consume(LocalContext)
					// claimCodeShown is shared with ClaimCodeLoader and chooses the button label
					// just below: true gives the view label, false the generate label.
					x0.d_2.g(circle, ClaimCodeLoader(claimCodeShown, localContext, circle, null), composer)
					val claimLabel = if (claimCodeShown.value) "查看认领码" else "生成认领码"
					composer.startReplaceGroup(-1339766866)
					// Uses `or` rather than `||` so both changed calls always run and each records
					// its value in the slot table.
					val claimInvalid = composer.changed(navigator) or composer.changed(circle)
					var onClaim = composer.rememberedValue()
					if (claimInvalid || onClaim === Composer.Empty) {
						onClaim = kotlinx.serialization.f_2(12, navigator, circle)
						composer.updateRememberedValue(onClaim)
					}
					composer.endReplaceGroup()
					ComposeHelpers.ActionButton(claimLabel, onClaim as () -> Unit, null, ButtonVariant.Tonal, null,
						false, false, null, false, false, false, composer, 3072, 4084)
				}
				composer.endReplaceGroup()

				composer.startReplaceGroup(-1339763268)
				// Only non-null titles are joined. For example, titles ["A", null, "B"] give the
				// course label followed by "A、B". If every title is null, the label is shown with
				// nothing after it.
				if (!(series as Collection<*>).isEmpty()) {
					val list = ArrayList<String>()
					for (item in series as Iterable<StudentSeries>) {
						val title = item.title
						if (title != null) {
							list.add(title)
						}
					}

					UiUtils.TextLabel(
						"所在课程：" + list.joinToString("、"),
						null,
						false,
						composer, 0, 6
					)
				}
				composer.endReplaceGroup()

				// For per_class billing the text is fixed and neutral. A negative balance shows
				// its absolute value as owed lessons in the danger tone. A balance from 0 to 2
				// uses clay, and anything above 2 uses neutral. For example, -3 gives "3"/danger,
				// 2 gives clay and 3 gives neutral.
				val remaining = studentDetail.balance
				val balanceDisplay: BalanceDisplay
				if (billingMode == "per_class") {
					balanceDisplay = BalanceDisplay("按次结", "不记课时", "neutral")
				} else if (remaining < 0) {
					// The balance is widened to Long before negating, so Int.MIN_VALUE still
					// yields a positive figure.
					balanceDisplay = BalanceDisplay((-remaining.toLong()).toString(), "欠课时（节）", "danger")
				} else {
					balanceDisplay = if (remaining <= 2)
						BalanceDisplay(remaining.toString(), "剩余课时（节）", "clay")
					else
						BalanceDisplay(remaining.toString(), "剩余课时（节）", "neutral")
				}

				// Each tone branch opens its own keyed replace group, and the single
				// endReplaceGroup below closes whichever one was opened.
				val tone = balanceDisplay.tone
				val toneColor: Long
				if (tone == "danger") {
					composer.startReplaceGroup(-1339753733)
					toneColor = composer.consume(LocalAppColors).danger
				} else if (tone == "clay") {
					composer.startReplaceGroup(-1339752679)
					toneColor = composer.consume(LocalAppColors).clay
				} else {
					composer.startReplaceGroup(-1339751744)
					toneColor = composer.consume(LocalAppColors).neutral
				}
				composer.endReplaceGroup()

				// Only the per_class case prints balanceDisplay.value. Otherwise CountText shows
				// studentDetail.balance directly, and balanceDisplay supplies only the colour and
				// the caption.
				if (billingMode == "per_class") {
					composer.startReplaceGroup(1417443453)
					val numberStyle = composer.consume(LocalAppTypography).numeral
					t0.j0_2.b(balanceDisplay.value, null, toneColor, 0L, 0L, null, 0L, 0, false, 0, 0, numberStyle,
						composer, 0, 0, 65530)
					composer.endReplaceGroup()
				} else {
					composer.startReplaceGroup(-1339744571)
					val currentBalance = studentDetail.balance
					CoachWidgets.CountText(currentBalance, null, composer.consume(LocalAppTypography).numeral,
						toneColor, null, CounterStyles.balance, composer, 196608, 18)
					composer.endReplaceGroup()
				}
				UiUtils.TextLabel(balanceDisplay.caption, null, false, composer, 0, 6)

				composer.startReplaceGroup(-1339737445)
				// Archived students get no record button.
				if (status != "archived") {
					composer.startReplaceGroup(-1339735927)
					val recordInvalid = composer.changed(actionState)
					var onRecord = composer.rememberedValue()
					if (recordInvalid || onRecord === Composer.Empty) {
						onRecord = DialogStateSetter(actionState, 10)
						composer.updateRememberedValue(onRecord)
					}
					composer.endReplaceGroup()
					ComposeHelpers.ActionButton("记一笔", onRecord as () -> Unit, null, null, null,
						false, false, null, false, false, false, composer, 6, 4092)
				}
				composer.endReplaceGroup()

				val tabs = listOf("流水", "上课记录", "点评")
				val selectedIndex = tabIndex.intValue
				composer.startReplaceGroup(-1339733023)
				var onTabSelect = composer.rememberedValue()
				// Cached once with no keys, so this handler stays bound to the tabIndex from the
				// first composition.
				if (onTabSelect === Composer.Empty) {
					onTabSelect = IntStateLambda(tabIndex, 3)
					composer.updateRememberedValue(onTabSelect)
				}
				composer.endReplaceGroup()
				ComposeHelpers.SegmentedTabs(tabs, selectedIndex, onTabSelect as (Any?) -> Any?, null, null, null,
					false, null, composer, 390, 248)

				// 0: ledger, 1: lesson records, 2: reviews
				val currentTab = tabIndex.intValue
				// Index 0 shows the ledger, 1 the lessons and 2 the reviews. Any other index emits
				// an empty group and no list.
				if (currentTab != 0) {
					if (currentTab != 1) {
						if (currentTab != 2) {
							composer.startReplaceGroup(1419592621)
							composer.endReplaceGroup()
						} else {
							composer.startReplaceGroup(1419469768)
							composer.startReplaceGroup(-1339683965)
							if (reviews.isEmpty()) {
								UiUtils.TextLabel("还没有点评", null, false, composer, 6, 6)
							}
							composer.endReplaceGroup()
							for (review in reviews as List<StudentReview>) {
								CoachWidgets.ReviewItem(review, composer, 0)
							}
							composer.endReplaceGroup()
						}
					} else {
						composer.startReplaceGroup(1418811142)
						composer.startReplaceGroup(-1339705753)
						if (lessons.isEmpty()) {
							UiUtils.TextLabel("还没有上课记录", null, false, composer, 6, 6)
						}
						composer.endReplaceGroup()
						for (lesson in lessons as List<LessonRecord>) {
							// Each lesson gets its own replace group, and its click handler is
							// rebuilt when that lesson or lessonNavigator changes.
							composer.startReplaceGroup(532611710)
							val lessonInvalid = composer.changed(lesson) or composer.changed(lessonNavigator)
							var onLessonClick = composer.rememberedValue()
							if (lessonInvalid || onLessonClick === Composer.Empty) {
								onLessonClick = kotlinx.serialization.f_2(11, lesson, lessonNavigator)
								composer.updateRememberedValue(onLessonClick)
							}
							composer.endReplaceGroup()
							ComposeHelpers.ClickableCard(null, onLessonClick as () -> Unit, null, null, null,
								f1.c_2.b(-1481583800, a0.j2_2(20, lesson), composer),
								composer, 12582912, 125)
						}
						composer.endReplaceGroup()
					}
				} else {
					composer.startReplaceGroup(1418053905)
					UiUtils.TextLabel("长按一笔可以撤销", null, false, composer, 6, 6)
					composer.startReplaceGroup(-1339729535)
					if (ledger.isEmpty()) {
						UiUtils.TextLabel("还没有流水", null, false, composer, 6, 6)
					}
					composer.endReplaceGroup()
					for (entry in ledger as List<LedgerEntry>) {
						// While submitting is true, every ledger entry is disabled. The flag is
						// read again for each entry.
						val entryEnabled = !(pinState.value as CoachDetailUiState).submitting
						// Both LedgerEntryAction instances capture the same entry, scope,
						// toastHost and menuState and differ only in their last argument.
						StatusViews.LongPressItem("撤销这笔", LedgerEntryAction(entry, scope, toastHost, menuState, 0),
							LedgerIcons.revoke, null, entryEnabled, false, 0L,
							LedgerEntryAction(entry, scope, toastHost, menuState, 1),
							f1.c_2.b(723987366, a0.i_2(21, entry), composer), composer, 100663686, 104)
					}
					composer.endReplaceGroup()
				}
				// The notes section gets actionState and the student.
				UiUtils.TitledSection("备注", null, null, null, null,
					f1.c_2.b(1147668233, a3.b_2(17, actionState, student), composer),
					composer, 196614, 30)
				// Closes the node opened earlier. Everything between must keep its start/end
				// groups balanced.
				composer.endNode()
			}
			else -> {
				// This branch covers switchId 1 and any other non-zero value.
				val column = p1 as ColumnScope
				val composer = p2 as Composer
				val changed = (p3 as Number).toInt()
				val viewModel = tabState as ChatViewModel
				val onBack = activeTab as Function1<Any?, Unit>
				val memberDialogState = selectedMember as MutableState<*>
				if ((changed and 0x00000051) == 0x00000010) {
					if (composer.skipping) {
						composer.skipToGroupEnd()
						return
					}
				}

				// Each field is read through a fresh cast of actionState.value, so a value that is
				// not a ChatDetailState fails here.
				val groupName = (actionState.value as ChatDetailState).groupName
				// The sheet title falls back to circle when groupName is null.
				val title = groupName ?: circle
				val members = (actionState.value as ChatDetailState).members
				val memberCount = (actionState.value as ChatDetailState).memberCount
				val notice = (actionState.value as ChatDetailState).notice
				val intro = (actionState.value as ChatDetailState).intro
				val admins = (actionState.value as ChatDetailState).admins
				// Only a role exactly equal to "owner" counts as owner, and a null role is not.
				val isOwner = (actionState.value as ChatDetailState).role == "owner"
				val muted = (actionState.value as ChatDetailState).muted
				// pinState holds a nullable String. A null pin and a null role are both passed on
				// as empty strings.
				val pinValue = pinState.value as String?
				val pinnedMessageId = pinValue ?: ""
				val role = (actionState.value as ChatDetailState).role
				val roleText = role ?: ""
				val selection = menuState.value as Set<*>

				// These three callbacks are cached once with no keys and keep the states captured
				// at first composition.
				composer.startReplaceGroup(-855766052)
				var onOpenMembers = composer.rememberedValue()
				if (onOpenMembers === Composer.Empty) {
					onOpenMembers = StateLambda(memberDialogState, 28)
					composer.updateRememberedValue(onOpenMembers)
				}
				composer.endReplaceGroup()

				composer.startReplaceGroup(-855764002)
				val loadingState = isLoading as MutableState<*>
				var onPairAction = composer.rememberedValue()
				if (onPairAction === Composer.Empty) {
					onPairAction = DialogStatePairAction(memberDialogState, loadingState, 6)
					composer.updateRememberedValue(onPairAction)
				}
				composer.endReplaceGroup()

				composer.startReplaceGroup(-855759901)
				var onContextAction = composer.rememberedValue()
				if (onContextAction === Composer.Empty) {
					onContextAction = StateLambda(context, 29)
					composer.updateRememberedValue(onContextAction)
				}
				composer.endReplaceGroup()

				composer.startReplaceGroup(-855757651)
				// The back action is rebuilt whenever onBack changes, wrapping it together with
				// memberDialogState.
				val backInvalid = composer.changed(onBack)
				var onBackAction = composer.rememberedValue()
				if (backInvalid || onBackAction === Composer.Empty) {
					onBackAction = ChatCallbackLambda(onBack, memberDialogState, 1)
					composer.updateRememberedValue(onBackAction)
				}
				composer.endReplaceGroup()

				// Not remembered, so a new instance is made on every composition. ChatStateAction
				// and ViewModelLambda below behave the same way.
				val viewModelAction = ChatViewModelAction(viewModel, 0)

				composer.startReplaceGroup(-855747983)
				val statusMutableState = statusState as MutableState<*>
				var onStatusUpdate = composer.rememberedValue()
				if (onStatusUpdate === Composer.Empty) {
					onStatusUpdate = StateUpdateLambda(statusMutableState, 17)
					composer.updateRememberedValue(onStatusUpdate)
				}
				composer.endReplaceGroup()

				GroupInfoPanel.GroupInfoSheet(
					title,
					members,
					memberCount,
					notice,
					intro,
					admins,
					isOwner,
					muted,
					pinnedMessageId,
					roleText,
					selection,
					onOpenMembers as () -> Unit,
					onPairAction as () -> Unit,
					onContextAction as () -> Unit,
					onBackAction as (Any?) -> Any?,
					viewModelAction,
					onStatusUpdate as (Any?) -> Any?,
					ChatStateAction(viewModel, circles as MutableState<*>, 1),
					ViewModelLambda(26, viewModel),
					composer,
					262208
				)
			}
		}
	}
}
