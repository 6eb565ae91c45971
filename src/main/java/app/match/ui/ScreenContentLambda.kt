/*
 * Emits one of several Compose UI pieces chosen by switchId, using three captured values fixed at
 * construction and the four arguments passed to invoke. Each branch casts the captured values and
 * arguments to the types it expects. A caller must pair each switchId with captured values of
 * matching types, because a mismatch throws ClassCastException when invoke runs. In most branches,
 * p1 is a list or grid item scope, p2 is an index into captured1, p3 is the composer and p4
 * carries change flags. In those branches, captured3 supplies the actions or view-model object
 * that the callbacks close over. Branch 0 renders a match bar, branch 1 an entry looked up in a
 * list, and branch 5 the messages route.
 */
package app.match.ui

import android.content.Context
import androidx.compose.foundation.lazy.layout.LazyLayoutAnimateItemElement
import app.actions.GroupMemberActions
import app.actions.ScreenEffectLambda
import app.chatnav.ChatNavLambda
import app.classcard.ClassCard
import app.classes.ClassesLoadMoreEffect
import app.classes.LessonLedgerUiState
import app.classes.MyClassesUiState
import app.components.MatchCardItem
import app.components.MatchCardStyle
import app.components.PlayerRow
import app.components.TennisComponents
import app.design.Easings
import app.design.Sizes
import app.design.Spacing
import app.favorites.FavoriteCards
import app.feed2.FavoriteCardEntry
import app.feed2.FavoriteEntry
import app.feed2.FavoritePostEntry
import app.feed2.FeedActionLambda
import app.feed2.FeedActions
import app.feed2.FeedFilter
import app.feed2.FeedItemAction
import app.feed2.FeedItemMenu
import app.feed2.FeedPostHelper
import app.feed2.FilterActions
import app.feed2.ImagePage
import app.feed2.MediaPage
import app.feed2.MyFavoritesActions
import app.feed2.PostActionLambda
import app.feed2.PostCard
import app.feed2.PostUiModel
import app.feed2.VideoPage
import app.feedback.FeedbackRows
import app.format.LedgerFormat
import app.groups.GroupActionLambda
import app.groups.GroupDetailState
import app.groups.GroupMember
import app.home.MatchCardLambda
import app.lessons.ClassItem
import app.lessons.LedgerEntry
import app.lists.ItemModifiers
import app.media.MediaPages
import app.messages.MessagesRoute
import app.people.MemberRows
import app.people.PeopleActions
import app.people.PersonRowLambda
import app.people.PlayerRowItem
import app.player.MediaViewerState
import app.routes.NavLambda
import app.settings.SettingsLocals
import app.transitions.SharedElements
import app.transitions.SharedTransitionState
import app.viewmodel.FeedbackViewModel
import com.cyrovia.app.data.appwrite.UserDocument
import com.cyrovia.app.data.model.FeedUiItem
import com.cyrovia.app.data.repository.FeedbackRecord
import com.cyrovia.app.feature.classes.MyClassesViewModel
import com.cyrovia.app.feature.classes.MyLessonLedgerViewModel
import com.cyrovia.app.feature.messages.MessageBadgeViewModel
import com.cyrovia.app.model.MatchDetail
import kotlin.jvm.internal.Lambda

// Shared composable lambda; switchId selects which piece of screen content is emitted.
class ScreenContentLambda(val captured1: Any?, val captured2: Any?, val captured3: Any?, val switchId: Int) : Lambda<Unit>(4), Function4<Any?, Any?, Any?, Any?, Unit> {
    /**
     * Builds no value of its own; it only emits UI through the composer in p3. Every branch
     * returns right after its content, so no branch runs into another. Any switchId outside 0 to
     * 11 falls into the player-row branch, which casts captured1 to ArrayList rather than List.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?): Unit {
        // Marker that several branches compare by identity (===) with the result of P(). When they
        // match, or when g reports a changed input, a fresh callback or model is built and handed
        // to j0. Otherwise the object from P() is reused across passes.
        val empty = x0.l_2.a
        when (this.switchId) {
            0 -> {
                // A null bar state renders nothing, and in that case captured1 through captured3
                // are never cast.
                val barState = p2 as MatchBarState?
                val composer = p3 as x0.m_2
                val flags = (p4 as Number).toInt()
                if (barState != null) {
                    val primary = (this.captured1 as MatchDetailUiState).primary
                    val navigation = (this.captured2 as MatchScreenState).navigation
                    val detail = this.captured3 as MatchDetail?
                    var barKey: String? = null
                    if (detail != null) {
                        val matchId = detail.matchId
                        if (matchId != null) {
                            barKey = "match.missing.bar." + matchId
                        }
                    }
                    // Shifting right by 3 and masking with 14 moves flag bits 4 to 6 down to bits
                    // 1 to 3. For example, 120 (0b1111000) becomes 15, and 15 and 14 gives 14.
                    MatchBarContent.render(barState, primary, navigation, barKey, composer, (flags shr 3) and 14)
                }
                return
            }
            1 -> {
                val scope = p1 as t.g_2
                var entry = p2 as g8.k_2?
                val composer = p3 as x0.m_2
                (p4 as Number).toInt()
                // The lookup below runs only when captured2's value is false. When it is true, p2
                // is drawn as passed.
                if (!((this.captured2 as x0.u0_2).value as Boolean)) {
                    val entries = (this.captured3 as x0.c2_2).value as List<*>
                    // The list is searched from its end, so among several elements equal to the
                    // entry, the last one is kept. For [a, b, a2] with a2 == entry, a2 is chosen.
                    val iterator = entries.listIterator(entries.size)
                    var found: Any? = null
                    while (iterator.hasPrevious()) {
                        val candidate = iterator.previous()
                        if (entry == candidate as g8.k_2?) {
                            found = candidate
                            break
                        }
                    }
                    // If no element equals the entry, it becomes null and nothing is drawn below.
                    entry = found as g8.k_2?
                }
                if (entry != null) {
                    // The scope and entry are captured into the content lambda passed through
                    // f1.c_2.b, with 384 as the flags argument.
                    bj.e_2.e(entry, this.captured1 as g1.c_2, f1.c_2.b(-1263531443, a0.v_2(19, entry, scope), composer), composer, 384)
                }
                return
            }
            2 -> {
                val itemScope = p1 as b0.b_2
                val index = (p2 as Number).toInt()
                val composer = p3 as x0.m_2
                val changed = (p4 as Number).toInt()
                val groupState = this.captured2 as GroupDetailState
                var dirty = changed
                // Flag bits 1 and 2 describe the item scope, and bits 4 and 5 describe the index.
                // Each pair is filled from g or e only when the caller left it at zero. A true
                // result sets the higher bit (4 or 32), and a false result sets the lower bit (2
                // or 16).
                if ((changed and 6) == 0) {
                    dirty = changed or (if ((composer as x0.p).g(itemScope)) 4 else 2)
                }
                if ((changed and 0x30) == 0) {
                    dirty = dirty or (if ((composer as x0.p).e(index)) 32 else 16)
                }
                // 0x93 keeps bits 1, 2, 16 and 128. The test passes only when bits 2, 16 and 128
                // are set and bit 1 is clear. For example, changed = 128 with both checks false
                // gives 146, so the body may be skipped if G() is true. If g returned true
                // instead, the result is 148, and 148 and 0x93 is 144, so the row is always drawn.
                if ((dirty and 0x93) == 146) {
                    val skipping = composer as x0.p
                    if (skipping.G()) {
                        skipping.T()
                        return
                    }
                }
                // Throws if index is outside captured1, so the item count given to the list must
                // match this list's size.
                val member = (this.captured1 as List<*>)[index] as GroupMember
                val composerImpl = composer as x0.p
                composerImpl.Z(365218137)
                composerImpl.Z(-126766764)
                // Dividers go only between rows, never above the first one. Each is indented by
                // Sizes.avatar + Spacing.small.
                if (index > 0) {
                    val inset = Sizes.avatar + Spacing.small
                    TennisComponents.divider(androidx.compose.foundation.layout.a_2.n(j1.m_2.b, inset, 0.0f, 0.0f, 0.0f, 14), 0L, composerImpl, 0, 2)
                }
                composerImpl.r(false)
                val user: UserDocument = member.user
                val role: String = member.role
                val userId = user.user_id
                // Management is off for owners, for the current user's own row, and for non-member
                // rows unless the viewer is the owner. For example, viewer "admin" with row
                // "member" gives true, viewer "admin" with row "admin" gives false, and viewer
                // "owner" with row "admin" gives true.
                val canManage = if (role == "owner" || userId == groupState.currentUserId || groupState.myRole != "owner" && role != "member") false else true
                // The trailing slot gets canManage, the member and the actions in captured3. The
                // memberRow call passes null for two optional arguments and uses 196608 and 20 as
                // its flag values.
                MemberRows.memberRow(member.user.avatar, MemberRows.displayName(member), null, role, null,
                        f1.c_2.b(-456044022, MemberRowTrailing(canManage, this.captured3 as GroupMemberActions, member), composerImpl), composerImpl, 196608, 20)
                composerImpl.r(false)
                return
            }
            3 -> {
                val itemScope = p1 as b0.b_2
                val index = (p2 as Number).toInt()
                val composer = p3 as x0.m_2
                val changed = (p4 as Number).toInt()
                val uiState: x0.c2_2 = this.captured2 as x0.u0_2
                var dirty = changed
                if ((changed and 6) == 0) {
                    dirty = changed or (if ((composer as x0.p).g(itemScope)) 4 else 2)
                }
                if ((changed and 0x30) == 0) {
                    dirty = dirty or (if ((composer as x0.p).e(index)) 32 else 16)
                }
                if ((dirty and 0x93) == 146) {
                    val skipping = composer as x0.p
                    if (skipping.G()) {
                        skipping.T()
                        return
                    }
                }
                val classItem = (this.captured1 as List<*>)[index] as ClassItem
                val composerImpl = composer as x0.p
                composerImpl.Z(-935770938)
                composerImpl.Z(385455779)
                // Load the next page once the list is scrolled near its end.
                if (index >= (uiState.value as MyClassesUiState).classes.size - 3) {
                    // The threshold is the loaded count minus 3, so with 20 classes it fires for
                    // indexes 17, 18 and 19. With fewer than 3 classes the threshold is negative,
                    // so every index triggers it. The pageKey and the index are both passed along
                    // with the view model's load effect.
                    x0.d_2.f((uiState.value as MyClassesUiState).pageKey, index, ClassesLoadMoreEffect(0, this.captured3 as MyClassesViewModel, null), composerImpl)
                }
                composerImpl.r(false)
                // The card is drawn whether or not the paging check fired.
                ClassCard.show(classItem, composerImpl, 0)
                composerImpl.r(false)
                return
            }
            4 -> {
                val itemScope = p1 as b0.b_2
                val index = (p2 as Number).toInt()
                val composer = p3 as x0.m_2
                val changed = (p4 as Number).toInt()
                val uiState: x0.c2_2 = this.captured2 as x0.u0_2
                var dirty = changed
                if ((changed and 6) == 0) {
                    dirty = changed or (if ((composer as x0.p).g(itemScope)) 4 else 2)
                }
                if ((changed and 0x30) == 0) {
                    dirty = dirty or (if ((composer as x0.p).e(index)) 32 else 16)
                }
                if ((dirty and 0x93) == 146) {
                    val skipping = composer as x0.p
                    if (skipping.G()) {
                        skipping.T()
                        return
                    }
                }
                val entry = (this.captured1 as List<*>)[index] as LedgerEntry
                val composerImpl = composer as x0.p
                composerImpl.Z(1394480623)
                composerImpl.Z(-1894679683)
                // Load the next page once the list is scrolled near its end.
                if (index >= (uiState.value as LessonLedgerUiState).entries.size - 3) {
                    // Uses the same end-of-list threshold as the classes branch, but counts
                    // LessonLedgerUiState.entries. It hands the ledger view model to
                    // ScreenEffectLambda with selector 9.
                    x0.d_2.f((uiState.value as LessonLedgerUiState).pageKey, index,
                            ScreenEffectLambda(this.captured3 as MyLessonLedgerViewModel, null, 9), composerImpl)
                }
                // The row below shows chargedValue when status is "attend" or "no_show", and
                // bookedValue for any other status. For example, "cancelled" shows bookedValue.
                composerImpl.r(false)
                TennisComponents.ledgerRow(LedgerFormat.format(if (entry.status in listOf("attend", "no_show")) entry.chargedValue
                        else entry.bookedValue), entry.status, entry.title, null, entry.dateLabel, entry.timeLabel, entry.balanceLabel, composerImpl, 0)
                composerImpl.r(false)
                return
            }
            5 -> {
                val composer = p3 as x0.m_2
                (p4 as Number).toInt()
                // This branch ignores p1 and p2. It wires the nav controller, context and badge
                // view model from the three captured values into the messages route's callbacks.
                val navController = this.captured1 as g8.a0_2
                val context = this.captured2 as Context
                val message = this.captured3 as MessageBadgeViewModel
                MessagesRoute.content(NavLambda(navController, 26), ChatNavLambda(22, context, navController),
                        GroupActionLambda(10, message), null, composer, 0)
                return
            }
            6 -> {
                val index = (p2 as Number).toInt()
                val composer = p3 as x0.m_2
                (p4 as Number).toInt()
                val viewerState = this.captured2 as MediaViewerState
                // p2 indexes captured1 here without the change-flag checks the list branches use,
                // so this content is always emitted.
                val page = (this.captured1 as List<*>)[index] as MediaPage
                if (page is ImagePage) {
                    val composerImpl = composer as x0.p
                    composerImpl.Z(902973269)
                    MediaPages.imagePage(page, viewerState, composerImpl, 64)
                    composerImpl.r(false)
                } else if (page is VideoPage) {
                    val composerImpl = composer as x0.p
                    composerImpl.Z(903231468)
                    // The video page is told it is current only when j() on captured3 returns this
                    // page's index.
                    MediaPages.videoPage(page, (this.captured3 as e0.a0_2).j() == index, viewerState, composerImpl, 512)
                    composerImpl.r(false)
                } else {
                    val composerImpl = composer as x0.p
                    composerImpl.Z(903519365)
                    // Any other page type emits an empty group and draws nothing.
                    composerImpl.r(false)
                }
                return
            }
            7 -> {
                val gridScope = p1 as d0.g_2
                val index = (p2 as Number).toInt()
                val composer = p3 as x0.m_2
                val changed = (p4 as Number).toInt()
                val actions = this.captured3 as MyFavoritesActions
                var dirty = changed
                if ((changed and 6) == 0) {
                    dirty = changed or (if ((composer as x0.p).g(gridScope)) 4 else 2)
                }
                if ((changed and 0x30) == 0) {
                    dirty = dirty or (if ((composer as x0.p).e(index)) 32 else 16)
                }
                if ((dirty and 0x93) == 146) {
                    val skipping = composer as x0.p
                    if (skipping.G()) {
                        skipping.T()
                        return
                    }
                }
                val entry = (this.captured1 as List<*>)[index] as FavoriteEntry
                val composerImpl = composer as x0.p
                composerImpl.Z(855810375)
                // Halving the index gives two neighbouring grid cells the same value. For example,
                // indexes 4 and 5 both pass 2.
                val itemModifier = ItemModifiers.keyedItem(j1.m_2.b, index / 2, entry.key, this.captured2 as SharedTransitionState)
                if (entry is FavoritePostEntry) {
                    composerImpl.Z(1967275296)
                    val post = entry.post
                    composerImpl.Z(1967278496)
                    // Each of the three post callbacks below (selectors 0, 1 and 2) is rebuilt
                    // only when g reports the actions or the entry as changed, or when the slot
                    // holds the empty marker. The Z/r pairs around them must stay balanced in this
                    // order.
                    val changedOpen = composerImpl.g(actions) or composerImpl.g(entry)
                    var onOpen = composerImpl.P()
                    if (changedOpen || onOpen === empty) {
                        onOpen = PostActionLambda(actions, entry, 0)
                        composerImpl.j0(onOpen)
                    }
                    val openAction = onOpen as () -> Unit
                    composerImpl.r(false)
                    composerImpl.Z(1967281020)
                    val changedSecond = composerImpl.g(actions) or composerImpl.g(entry)
                    var onSecond = composerImpl.P()
                    if (changedSecond || onSecond === empty) {
                        onSecond = PostActionLambda(actions, entry, 1)
                        composerImpl.j0(onSecond)
                    }
                    val secondAction = onSecond as () -> Unit
                    composerImpl.r(false)
                    composerImpl.Z(1967283492)
                    val changedThird = composerImpl.g(actions) or composerImpl.g(entry)
                    var onThird = composerImpl.P()
                    if (changedThird || onThird === empty) {
                        onThird = PostActionLambda(actions, entry, 2)
                        composerImpl.j0(onThird)
                    }
                    val thirdAction = onThird as () -> Unit
                    composerImpl.r(false)
                    // The three cached callbacks are passed in selector order 0, 1, 2, followed by
                    // the keyed modifier. The flag values 0 and 96 go last.
                    PostCard.show(post, openAction, secondAction, thirdAction, itemModifier, false, false, composerImpl, 0, 96)
                    composerImpl.r(false)
                } else if (entry is FavoriteCardEntry) {
                    composerImpl.Z(1967289126)
                    FavoriteCards.card(entry.card, itemModifier, composerImpl, 8)
                    composerImpl.r(false)
                } else {
                    composerImpl.Z(856486918)
                    composerImpl.r(false)
                }
                composerImpl.r(false)
                return
            }
            8 -> {
                val itemScope = p1 as b0.b_2
                val index = (p2 as Number).toInt()
                val composer = p3 as x0.m_2
                val changed = (p4 as Number).toInt()
                val filterActions = this.captured3 as FilterActions
                var dirty = changed
                if ((changed and 6) == 0) {
                    dirty = changed or (if ((composer as x0.p).g(itemScope)) 4 else 2)
                }
                if ((changed and 0x30) == 0) {
                    dirty = dirty or (if ((composer as x0.p).e(index)) 32 else 16)
                }
                if ((dirty and 0x93) == 146) {
                    val skipping = composer as x0.p
                    if (skipping.G()) {
                        skipping.T()
                        return
                    }
                }
                val filter = (this.captured1 as List<*>)[index] as FeedFilter
                val composerImpl = composer as x0.p
                composerImpl.Z(-719507707)
                val label = filter.label
                // Selection uses reference identity, so an equal but distinct FeedFilter instance
                // shows as unselected.
                val selected = filter === (this.captured2 as FeedFilter?)
                composerImpl.Z(115339513)
                // The click callback is cached the same way as in the favorites branch. It is
                // rebuilt only when the actions or the filter change, or when no value is stored
                // yet.
                val changedClick = composerImpl.g(filterActions) or composerImpl.g(filter)
                var onClick = composerImpl.P()
                if (changedClick || onClick === empty) {
                    onClick = FeedActionLambda(3, filterActions, filter)
                    composerImpl.j0(onClick)
                }
                val clickAction = onClick as () -> Unit
                composerImpl.r(false)
                TennisComponents.filterChip(label, selected, clickAction, null, false, null, null, composerImpl, 0, 248)
                composerImpl.r(false)
                return
            }
            9 -> {
                val gridScope = p1 as d0.g_2
                val index = (p2 as Number).toInt()
                val composer = p3 as x0.m_2
                val changed = (p4 as Number).toInt()
                val feedActions = this.captured3 as FeedActions
                var dirty = changed
                if ((changed and 6) == 0) {
                    dirty = changed or (if ((composer as x0.p).g(gridScope)) 4 else 2)
                }
                if ((changed and 0x30) == 0) {
                    dirty = dirty or (if ((composer as x0.p).e(index)) 32 else 16)
                }
                if ((dirty and 0x93) == 146) {
                    val skipping = composer as x0.p
                    if (skipping.G()) {
                        skipping.T()
                        return
                    }
                }
                val item = (this.captured1 as List<*>)[index] as FeedUiItem
                val composerImpl = composer as x0.p
                composerImpl.Z(-1928375869)
                composerImpl.Z(1323267013)
                // The post model from FeedPostHelper.toPostModel is rebuilt only when the feed
                // item changes or the slot is empty. Otherwise the earlier model is reused.
                val changedItem = composerImpl.g(item) or composerImpl.h(false)
                var remembered = composerImpl.P()
                if (changedItem || remembered === empty) {
                    remembered = FeedPostHelper.toPostModel(item)
                    composerImpl.j0(remembered)
                }
                val post = remembered as PostUiModel
                composerImpl.r(false)
                composerImpl.Z(1079452528)
                // No placement animation when the reduce-motion setting is on.
                val placementSpec: u.x0_2? = if (composerImpl.l(SettingsLocals.LocalReduceMotion) as Boolean) null else u.e_2.r(0.85f, 380.0f, null, 4)
                val easing: u.v_2 = Easings.standard
                // Fade-out uses a duration of 200 with no delay and the standard easing. Unlike
                // placement, it is applied even when motion is reduced.
                val fadeOutSpec = u.q1_2(200, 0, easing)
                // No fade-in spec is passed, so only placement and fade-out are configured on this
                // item.
                val element = LazyLayoutAnimateItemElement(null, placementSpec, fadeOutSpec)
                composerImpl.r(false)
                // Keyed by the feed item's id and its plain index. The animation element is the
                // base modifier instead of the empty one used elsewhere.
                val itemModifier = ItemModifiers.keyedItem(element, index, item.id, this.captured2 as SharedTransitionState)
                val measurePolicy: g2.o0 = a0.q_2.e(j1.b_2.b, false)
                val keyHash = composerImpl.P
                val localMap: x0.e1_2 = composerImpl.n()
                val materialized = j1.a_2.c(itemModifier, composerImpl)
                val factory: i2.i_2 = i2.j.b
                // From here until r(true), the steps set up a single container node. Its measure
                // policy, local map, key hash and modifier are written in a fixed order, and the
                // post card and menu become its children.
                composerImpl.d0()
                if (composerImpl.O) {
                    composerImpl.m(factory)
                } else {
                    composerImpl.m0()
                }
                x0.d_2.W(measurePolicy, i2.j.g, composerImpl)
                x0.d_2.W(localMap, i2.j.f, composerImpl)
                val setKeyHash: i2.h_2 = i2.j.j
                // The key hash is written when O is true or when the stored value differs from
                // keyHash.
                if (composerImpl.O || composerImpl.P() != keyHash) {
                    of.a_2.u(keyHash, composerImpl, keyHash, setKeyHash)
                }
                x0.d_2.W(materialized, i2.j.d, composerImpl)
                // Unlike the other branches, these FeedItemAction callbacks (selectors 0 to 2) are
                // created anew on every pass instead of being cached through P().
                PostCard.show(post, FeedItemAction(feedActions, item, 0), FeedItemAction(feedActions, item, 1), FeedItemAction(feedActions, item, 2), null, false,
                        false, composerImpl, 196608, 80)
                val menuAction = FeedItemAction(feedActions, item, 3)
                val menuAlignment: j1.g_2 = j1.b_2.d
                // The menu uses selector 3 and is placed inside the same container, aligned by
                // j1.b_2.d over the card.
                FeedItemMenu.menu(menuAction, androidx.compose.foundation.layout.b_2.a.align(j1.m_2.b, menuAlignment), composerImpl, 0)
                composerImpl.r(true)
                composerImpl.r(false)
                return
            }
            10 -> {
                val itemScope = p1 as b0.b_2
                val index = (p2 as Number).toInt()
                val composer = p3 as x0.m_2
                val changed = (p4 as Number).toInt()
                var dirty = changed
                if ((changed and 6) == 0) {
                    dirty = changed or (if ((composer as x0.p).g(itemScope)) 4 else 2)
                }
                if ((changed and 0x30) == 0) {
                    dirty = dirty or (if ((composer as x0.p).e(index)) 32 else 16)
                }
                if ((dirty and 0x93) == 146) {
                    val skipping = composer as x0.p
                    if (skipping.G()) {
                        skipping.T()
                        return
                    }
                }
                val record = (this.captured1 as List<*>)[index] as FeedbackRecord
                val composerImpl = composer as x0.p
                composerImpl.Z(690522049)
                // Each row's callback is a FeedActionLambda with selector 7 that closes over the
                // feedback view model and this record. The row is keyed by record.id and its
                // index.
                FeedbackRows.row(record, FeedActionLambda(7, this.captured3 as FeedbackViewModel, record),
                        ItemModifiers.keyedItem(j1.m_2.b, index, record.id, this.captured2 as SharedTransitionState), composerImpl, 8)
                composerImpl.r(false)
                return
            }
            11 -> {
                val itemScope = p1 as b0.b_2
                val index = (p2 as Number).toInt()
                val composer = p3 as x0.m_2
                val changed = (p4 as Number).toInt()
                val controller = this.captured3 as g8.n_2
                var dirty = changed
                if ((changed and 6) == 0) {
                    dirty = changed or (if ((composer as x0.p).g(itemScope)) 4 else 2)
                }
                if ((changed and 0x30) == 0) {
                    dirty = dirty or (if ((composer as x0.p).e(index)) 32 else 16)
                }
                if ((dirty and 0x93) == 146) {
                    val skipping = composer as x0.p
                    if (skipping.G()) {
                        skipping.T()
                        return
                    }
                }
                val match = (this.captured1 as List<*>)[index] as MatchCardItem
                val composerImpl = composer as x0.p
                composerImpl.Z(794356301)
                val style = MatchCardStyle.Compact
                val horizontal = Spacing.horizontal
                // The first card gets the small top spacing and later cards get the medium one.
                // Horizontal spacing is the same on both sides.
                val top = if (index == 0) Spacing.small else Spacing.medium
                val base = j1.m_2.b
                // Passes index + 2 to keyedItem, so the first match card passes 2.
                val itemModifier = ItemModifiers.keyedItem(androidx.compose.foundation.layout.a_2.n(base, horizontal, top, horizontal, 0.0f, 8), index + 2,
                        match.matchId, this.captured2 as SharedTransitionState)
                val matchId = match.matchId
                // The cover's shared-element key is "match_cover_" plus the matchId. For example,
                // matchId "7" gives "match_cover_7".
                val coverModifier = SharedElements.sharedElement(base, "match_cover_" + matchId)
                composerImpl.Z(1411099166)
                // The click callback (MatchCardLambda selector 1) is rebuilt only when the
                // controller or the match changes, or when the slot is empty.
                val changedClick = composerImpl.g(controller) or composerImpl.g(match)
                var onClick = composerImpl.P()
                if (changedClick || onClick === empty) {
                    onClick = MatchCardLambda(controller, match, 1)
                    composerImpl.j0(onClick)
                }
                val clickAction = onClick as () -> Unit
                composerImpl.r(false)
                TennisComponents.matchCard(match, clickAction, itemModifier, style, coverModifier, composerImpl, 3072, 32)
                composerImpl.r(false)
                return
            }
            else -> {
                val itemScope = p1 as b0.b_2
                val index = (p2 as Number).toInt()
                val composer = p3 as x0.m_2
                val changed = (p4 as Number).toInt()
                val peopleActions = this.captured3 as PeopleActions
                var dirty = changed
                if ((changed and 6) == 0) {
                    dirty = changed or (if ((composer as x0.p).g(itemScope)) 4 else 2)
                }
                if ((changed and 0x30) == 0) {
                    dirty = dirty or (if ((composer as x0.p).e(index)) 32 else 16)
                }
                if ((dirty and 0x93) == 146) {
                    val skipping = composer as x0.p
                    if (skipping.G()) {
                        skipping.T()
                        return
                    }
                }
                // Unlike the other list branches, captured1 must be an ArrayList here, so a List
                // of any other kind throws ClassCastException.
                val row = (this.captured1 as ArrayList<*>)[index] as PlayerRowItem
                val composerImpl = composer as x0.p
                composerImpl.Z(-140266735)
                val player = row.player
                val subtitle = row.subtitle
                val selected = row.selected
                val horizontal = Spacing.horizontal
                // Spacing is the same as in the match-card branch, but keyedItem gets the plain
                // index and the player's id.
                val top = if (index == 0) Spacing.small else Spacing.medium
                val itemModifier = ItemModifiers.keyedItem(androidx.compose.foundation.layout.a_2.n(j1.m_2.b, horizontal, top, horizontal, 0.0f, 8),
                        index, row.player.id, this.captured2 as SharedTransitionState)
                composerImpl.Z(-558711469)
                // Each of the three person callbacks (selectors 0, 1 and 2) is cached and rebuilt
                // only when the actions or the row change.
                val changedFirst = composerImpl.g(peopleActions) or composerImpl.g(row)
                var onFirst = composerImpl.P()
                if (changedFirst || onFirst === empty) {
                    onFirst = PersonRowLambda(peopleActions, row, 0)
                    composerImpl.j0(onFirst)
                }
                val firstAction = onFirst as () -> Unit
                composerImpl.r(false)
                composerImpl.Z(-558708753)
                val changedSecond = composerImpl.g(peopleActions) or composerImpl.g(row)
                var onSecond = composerImpl.P()
                if (changedSecond || onSecond === empty) {
                    onSecond = PersonRowLambda(peopleActions, row, 1)
                    composerImpl.j0(onSecond)
                }
                val secondAction = onSecond as () -> Unit
                composerImpl.r(false)
                composerImpl.Z(-558702260)
                val changedThird = composerImpl.g(peopleActions) or composerImpl.g(row)
                var onThird = composerImpl.P()
                if (changedThird || onThird === empty) {
                    onThird = PersonRowLambda(peopleActions, row, 2)
                    composerImpl.j0(onThird)
                }
                val thirdAction = onThird as () -> Unit
                composerImpl.r(false)
                // The callbacks are not passed in selector order: the first goes before the
                // modifier, the second follows it, and the third comes after subtitle and
                // selected.
                PlayerRow.show(player, firstAction, itemModifier, secondAction, subtitle, selected, thirdAction, composerImpl, 0)
                composerImpl.r(false)
                return
            }
        }
    }
}
