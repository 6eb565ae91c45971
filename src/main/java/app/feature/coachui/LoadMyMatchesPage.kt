/*
 * Runs one of two suspend jobs, and the constructor used decides which. The Animatable constructor
 * runs an entry animation towards 1. The MyMatchesViewModel constructor fetches a page of matches
 * for a list type and writes it into the view model's _uiState. Both share one set of fields under
 * different meanings: page is also the list position for the stagger, refresh is also the stagger
 * flag, and type/state carry the key tracker and key. After the load job finishes, callback runs
 * whether the fetch succeeded or failed.
 */
package app.feature.coachui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.TweenSpec
import app.mymatches.MyMatchSectionState
import app.theme.TmMotion
import com.cyrovia.app.data.repository.MatchRepositoryImpl
import com.cyrovia.app.feature.mymatches.MyMatchesViewModel
import com.cyrovia.app.model.MatchListFilter
import com.cyrovia.app.model.MyMatchListType
import com.cyrovia.app.model.MyMatchSummary
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * kind 0 is set by the animation constructor and 1 by the load constructor; invoke relies on it to
 * cast model, type and state.
 */
class LoadMyMatchesPage private constructor(
    private val kind: Int,
    private val model: Any,
    private val type: Any?,
    private val state: Any?,
    private val refresh: Boolean,
    private val page: Int,
    private val callback: (() -> Unit)?
) : suspend (CoroutineScope) -> Unit {

    constructor(
        def: MyMatchesViewModel,
        tab: MyMatchListType,
        page: Int,
        onFinished: (() -> Unit)?,
        reset: Boolean
    ) : this(1, def, tab, null, reset, page, onFinished)

    constructor(
        def: Animatable<Float, AnimationVector1D>,
        toState: AnimatedKeyTracker?,
        state: Any,
        initialVelocity: Boolean,
        expectedValue: Int
    ) : this(0, def, toState, state, initialVelocity, expectedValue, null)

    override suspend fun invoke(p1: CoroutineScope) {
        if (kind == 0) {
            @Suppress("UNCHECKED_CAST")
            val f = model as Animatable<Float, AnimationVector1D>
            // When the value is already 1 or more, nothing happens and the key is not recorded.
            if (!(f.value < 1f)) return
            val g = type as AnimatedKeyTracker?
            if (g != null) {
                // state!! throws if null, and the key is added before any delay or animation
                // starts.
                g.animatedKeys.add(state!!)
            }
            if (!refresh) {
                val b = TmMotion.standardEasing
                // Without the flag, the animation is a 200 ms tween that starts at once.
                f.animateTo(1f, TweenSpec(200, 0, b))
                return
            }
            // Stagger the entry by list position for the first eight items.
            val d = if (page in 0..7) (page * 40).toLong() else 0L
            delay(d)
            val b2 = TmMotion.EmphasizedDecelerateEasing
            f.animateTo(1f, TweenSpec(360, 0, b2))
            return
        }
        val type = type as MyMatchListType
        val def = model as MyMatchesViewModel
        val repository = def.matchRepository
        val core = MatchListFilter(onlyOpen = false)
        // This asks for the given page with page size 10 and a filter that does not restrict the
        // list to open matches.
        val result = (repository as MatchRepositoryImpl).fetchMyMatches(
            type,
            page,
            10,
            core
        )
        if (result.isSuccess) {
            val List = result.getOrThrow()
            val filterFor = def.filterFor(List.items, type)
            // If compareAndSet fails because _uiState changed since it was read, the new state is
            // rebuilt from the fresh value and the write is retried.
            do {
                val cur = def._uiState
                val a0 = cur.value
                val f2 = a0.stateFor(
                    type
                )
                val items: List<MyMatchSummary>
                if (refresh) {
                    // Append the new page, dropping matches that are already listed.
                    val arrayList = f2.matches + filterFor
                    val hashSet = HashSet<Any?>()
                    val obj = ArrayList<MyMatchSummary>()
                    val size = arrayList.size
                    var i = 0
                    while (i < size) {
                        val obj2 = arrayList[i++]
                        if (hashSet.add(obj2.matchId)) {
                            obj.add(obj2)
                        }
                    }
                    items = obj
                } else {
                    items = filterFor
                }
                val pageNumber = List.page
                val total = List.total
                // For example, 20 merged items with a total of 20 counts as the end even when
                // hasMore is true.
                val endReached = (!List.hasMore || items.size >= List.total)
                // The section's loading flags are cleared and its error set to null. The counts,
                // favorite court and timestamp go onto the whole state in the same write.
                val a = a0.withState(
                    type,
                    MyMatchSectionState(
                        items,
                        pageNumber,
                        total,
                        false,
                        false,
                        endReached,
                        null
                    )
                )
                if (cur.compareAndSet(
                        a0,
                        a.copy(
                            myCreatedCount = List.createdCount,
                            myJoinedCount = List.joinedCount,
                            favoriteCourt = List.favoriteCourt,
                            lastUpdatedAt = System.currentTimeMillis()
                        )
                    )
                ) break
            } while (true)
        } else {
            // The failure path writes state only when an exception is present.
            if (result.exceptionOrNull() != null) {
                while (true) {
                    val a = def._uiState
                    val a2 = a.value
                    val f22 = a2.stateFor(
                        type
                    )
                    // The error text is set only when the tab has no matches; otherwise error is
                    // null and a message is emitted below instead.
                    if (a.compareAndSet(
                            a2,
                            a2.withState(
                                type,
                                f22.copy(
                                    isInitialLoading = false,
                                    isLoadingMore = false,
                                    error = if (f22.matches.isEmpty()) "\u7f51\u7edc\u4e0d\u592a\u7a33\u5b9a\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5" else null
                                )
                            )
                        )
                    ) break
                }
                // This reads the state after the write above, so the message goes out only when
                // matches are already listed.
                if (!def._uiState.value.stateFor(
                        type
                    ).matches.isEmpty()
                ) {
                    def._messages.tryEmit("\u5237\u65b0\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5")
                }
            }
        }
        // Runs after both the success and the failure handling.
        callback?.invoke()
    }
}
