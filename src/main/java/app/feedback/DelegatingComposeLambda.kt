/*
 * Wraps one of eleven composable calls in a two-argument function object of a Composer and an int,
 * so that call can be stored and replayed later. The number `variant`, fixed at construction,
 * picks the branch in `invoke`. The three untyped argument slots, `flag` and `key` are stored at
 * construction and passed on unchanged. The secondary constructors either fix the variant or
 * reorder their parameters so each value lands in the slot its branch casts. The int passed to
 * `invoke` is not used as a changed mask. Every branch instead builds its mask from the stored
 * key.
 */
package app.feedback

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import app.coach.ui2.PlanCards
import app.profile.ui.ProfileSectionsKt
import app.content.ConfirmAction
import app.content.TimelineItems
import app.content.ui.IntroSection
import app.matchdata.MatchListSource
import app.matches.MatchListState
import app.matches.ui.MatchListSection
import app.plans.PlanSummary
import app.profile.ui.FollowSection
import app.profile.ui.PlayerHeader
import app.profile.ui.PlayerHeaderState
import app.profile.ui.ProfileActions
import app.profile.ui.ProfileFlags
import app.profile.ui.ProfileUiState
import app.records.DateRangeSection
import app.remarks.RemarksActions
import app.remarks.RemarksCallbacks
import app.remarks.RemarksScreen
import app.remarks.RemarksState
import app.training.SeriesPlanContent
import app.training.ui.TrainingPlanActions
import app.ui.components.ChipOption
import app.ui.components.ComposeHelpers
import com.cyrovia.app.model.TrainingPlan
import java.time.LocalDate
import kotlin.jvm.internal.Lambda

/**
 * A slot is only as typed as the branch that reads it: building an instance for one variant with
 * values meant for another fails with ClassCastException when invoked.
 */
class DelegatingComposeLambda private constructor(
    @JvmField val variant: Int,
    @JvmField val firstArg: Any?,
    @JvmField val secondArg: Any?,
    @JvmField val thirdArg: Any?,
    @JvmField val flag: Boolean,
    @JvmField val key: Int,
) :
    Lambda<Any>(2),
    Function2<Any?, Any?, Any> {

    /**
     * Fixes variant 2, whose branch reads the slots as state, actions and callbacks in that order.
     */
    constructor(state: RemarksState, actions: RemarksActions, callbacks: RemarksCallbacks, flag: Boolean, key: Int) :
        this(2, state, actions, callbacks, flag, key)

    /**
     * Generic form for callers that pass the flag third; the variant is given explicitly and the
     * slots keep argument order.
     */
    constructor(firstArg: Any?, secondArg: Any?, flag: Boolean, thirdArg: Any?, key: Int, variant: Int) :
        this(variant, firstArg, secondArg, thirdArg, flag, key)

    /**
     * Same as the constructor above except that the flag comes second; equal values give identical
     * instances.
     */
    constructor(firstArg: Any?, flag: Boolean, secondArg: Any?, thirdArg: Any?, key: Int, variant: Int) :
        this(variant, firstArg, secondArg, thirdArg, flag, key)

    /**
     * Fixes variant 5 and swaps the last two values: the modifier goes to secondArg and onSelect
     * to thirdArg, matching the casts in branch 5.
     */
    constructor(option: ChipOption, onSelect: Function1<*, *>, modifier: Modifier, flag: Boolean, key: Int) :
        this(5, option, modifier, onSelect, flag, key)

    constructor(state: MatchListState, source: MatchListSource, onAction: Function0<*>, flag: Boolean, key: Int) :
        this(3, state, source, onAction, flag, key)

    /**
     * Each branch passes updateChangedFlags(key or 1); setting bit 0 is the Compose convention
     * that forces the callee to run instead of skipping, so a key of 4 becomes 5.
     */
    override fun invoke(p1: Any?, p2: Any?): Any = when (variant) {
        0 -> {
            val composer = p1 as Composer
            (p2 as Number).toInt()
            ScreenshotList(firstArg as List<*>, flag, secondArg as Function0<*>, thirdArg as Function1<*, *>, composer, updateChangedFlags(key or 1))
            Unit
        }
        1 -> {
            val composer = p1 as Composer
            (p2 as Number).toInt()
            SeriesPlanContent.SeriesPlanCard(firstArg as TrainingPlan, flag, secondArg as TrainingPlanActions, thirdArg as Modifier, composer, updateChangedFlags(key or 1))
            Unit
        }
        2 -> {
            val composer = p1 as Composer
            (p2 as Number).toInt()
            RemarksScreen.Content(firstArg as RemarksState, secondArg as RemarksActions, thirdArg as RemarksCallbacks, flag, composer, updateChangedFlags(key or 1))
            Unit
        }
        3 -> {
            val composer = p1 as Composer
            (p2 as Number).toInt()
            MatchListSection.MatchList(firstArg as MatchListState, secondArg as MatchListSource, thirdArg as Function0<*>, flag, composer, updateChangedFlags(key or 1))
            Unit
        }
        4 -> {
            val composer = p1 as Composer
            (p2 as Number).toInt()
            DateRangeSection.DateRangeHeader(firstArg as LocalDate, secondArg as LocalDate, flag, thirdArg as kotlinx.serialization.f_2, composer, updateChangedFlags(key or 1))
            Unit
        }
        5 -> {
            val composer = p1 as Composer
            (p2 as Number).toInt()
            ComposeHelpers.OptionChip(firstArg as ChipOption, thirdArg as Function1<*, *>, secondArg as Modifier, flag, composer, updateChangedFlags(key or 1))
            Unit
        }
        6 -> {
            val composer = p1 as Composer
            (p2 as Number).toInt()
            IntroSection.IntroHeader(firstArg as String, secondArg as String, flag, thirdArg as TimelineItems, composer, updateChangedFlags(key or 1))
            Unit
        }
        7 -> {
            val composer = p1 as Composer
            (p2 as Number).toInt()
            PlanCards.PlanCard(firstArg as PlanSummary, flag, secondArg as Function0<*>, thirdArg as Modifier, composer, updateChangedFlags(key or 1))
            Unit
        }
        8 -> {
            val composer = p1 as Composer
            (p2 as Number).toInt()
            // firstArg is passed without a cast, so this variant takes any value in that slot.
            FollowSection.FollowCard(firstArg, flag, secondArg as ConfirmAction, thirdArg as Modifier, composer, updateChangedFlags(key or 1))
            Unit
        }
        9 -> {
            val composer = p1 as Composer
            (p2 as Number).toInt()
            PlayerHeader.HeaderContent(firstArg as String, secondArg as String, flag, thirdArg as PlayerHeaderState, composer, updateChangedFlags(key or 1))
            Unit
        }
        else -> {
            // Any variant outside 0 to 9, negative ones included, ends here and renders
            // ProfileSections.
            val composer = p1 as Composer
            (p2 as Number).toInt()
            ProfileSectionsKt.ProfileSections(firstArg as ProfileUiState, secondArg as ProfileFlags, flag, thirdArg as ProfileActions, composer, updateChangedFlags(key or 1))
            Unit
        }
    }
}
