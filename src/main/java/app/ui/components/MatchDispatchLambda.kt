/*
 * Holds an integer tag and two untyped payload slots, and when invoked in composition it casts the
 * slots to the types one of sixteen branches expects and calls that composable. Callers must pair
 * each tag with matching argument types, since a mismatch only shows up as a ClassCastException
 * during composition. Despite their names, viewModel and modifier are just the first and second
 * slots; in many branches the second carries callbacks or action objects rather than a Modifier.
 * flags reaches only the theme banner branch.
 */
package app.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidedValue
import androidx.compose.ui.Modifier
import app.chat.ui2.ChatMemberUi
import app.chat.ui2.ChatSheetsKt
import app.chat.ui2.GroupScreenKt
import app.circles.ui.MapLocationAction
import app.mymatches.MapPresenter
import app.mymatches.MyMatchesTab
import app.mymatches.ViewModelActionAdapter
import app.home.ui.PlayIntentContent
import app.home.ui.PlayIntentSheetActions
import app.home.ui.PlayIntentUiState
import app.profile.ui.AlbumPhotoUi
import app.profile.ui.PersonalVerificationActions
import app.profile.ui.PersonalVerificationUiState
import app.profile.ui.ProfileSectionsKt
import app.screens.PanelScreens
import app.chat.ui.PartnerUtilsKt
import app.chat.ui.PrivacyUi
import app.chat.ui.VerificationScreens
import app.partner.PlayIntentSloganActions
import app.slogan.PlayIntentSloganUiState
import app.feature.match.VenuePickerKt
import app.feature.match.VenueSuggestion

// type selects which composable receives the captured viewModel and modifier.
class MatchDispatchLambda(
    val flags: Int,
    val type: Int,
    val viewModel: Any?,
    val modifier: Any?,
) {
    /**
     * Tag 8 puts the content function in the first slot and the Modifier in the second, matching
     * the casts in branch 8.
     */
    constructor(modifier: Modifier, content: Function1<*, *>, flags: Int) : this(flags, 8, content, modifier)

    /**
     * Tag 1 puts the picker in the first slot; flags later goes to its Banner call.
     */
    constructor(picker: ThemePicker, modifier: Modifier, flags: Int) : this(flags, 1, picker, modifier)

    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke() {
        // Any tag outside 0 to 14, including negatives, falls through to the album photo branch.
        when (type) {
            0 -> ComposeHelpers.drawContent(
                viewModel as ContentModel,
                modifier as Modifier,
            )

            1 -> (viewModel as ThemePicker).Banner(
                flags,
                modifier as Modifier,
            )

            2 -> PlayIntentContent.DaySelectionSection(
                state = viewModel as PlayIntentUiState,
                actions = modifier as PlayIntentSheetActions,
            )

            3 -> VenuePickerKt.VenueInfoCard(
                viewModel as VenueSuggestion,
                modifier as MapLocationAction,
            )

            4 -> app.chat.ui.MatchHelpers.MatchSummaryCard(
                viewModel as MatchCardModel,
                modifier as () -> Unit,
            )

            // The second slot is passed through without a cast.
            5 -> (viewModel as u.m1_2<Any?>).a(
                modifier,
            )

            6 -> ChatSheetsKt.MemberRow(
                member = viewModel as ChatMemberUi,
                onKick = modifier as () -> Unit,
            )

            7 -> GroupScreenKt.MemberItem(
                viewModel as ChatMemberUi,
                modifier as (Int) -> Unit,
            )

            8 -> PartnerUtilsKt.drawBoxedContent(
                modifier as Modifier,
                viewModel as (Any?) -> Unit,
            )

            9 -> app.chat.ui.MatchHelpers.EmptyMatchState(
                tab = viewModel as MyMatchesTab,
                onNavigate = modifier as MapPresenter,
            )

            // The first slot holds an array of provided values, which is spread into the vararg so
            // all of them apply to the content in the second slot.
            10 -> CompositionLocalProvider(
                *(viewModel as Array<ProvidedValue<*>>),
                content = modifier as @Composable () -> Unit,
            )

            // Works like tag 10 but takes a single provided value.
            11 -> CompositionLocalProvider(
                viewModel as ProvidedValue<*>,
                content = modifier as @Composable () -> Unit,
            )

            12 -> PanelScreens.ContentPanel(
                viewModel as PlayIntentSloganUiState,
                modifier as PlayIntentSloganActions,
            )

            13 -> PrivacyUi.PrivacyScaffold(
                viewModel as String,
                modifier as ViewModelActionAdapter,
            )

            14 -> VerificationScreens.VerificationForm(
                state = viewModel as PersonalVerificationUiState,
                actions = modifier as PersonalVerificationActions,
            )

            else -> ProfileSectionsKt.albumPhoto(
                viewModel as AlbumPhotoUi,
                modifier as () -> Unit,
            )
        }
    }
}
