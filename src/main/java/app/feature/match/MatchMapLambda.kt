/*
 * Implements one two-argument function class in which kind picks the body that runs, and owner,
 * state and callback are cast to whatever that body expects. Most bodies render UI by passing the
 * Composer from p1 to composeWith, while kinds 0, 5 and 6 call their target directly. Kind 4
 * instead tracks a running float position in a FloatRef held in owner. A kind paired with values
 * of the wrong types fails when those values are cast or used.
 */
package app.feature.match

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import app.feed2.ResetStateAction
import app.chat.ui.MatchHelpers
import app.chat.ui.VerificationContent
import app.chat.ui.showPartnerSettings
import app.format.Dimens
import app.format.TmTypography
import app.navigation3.NavClickAction
import app.navigation3.RouteArgLambda
import app.partner.PartnerPageActions
import app.partner.PartnerPageState
import app.partner.SloganButton
import app.partner.pressable
import app.profile.ui.PersonalVerificationActions
import app.profile.ui.PersonalVerificationUiState
import app.profile.ui.PhotoPickAction
import app.profile.ui.PickedImage
import app.profile.ui.photoGrid
import app.theme.ColorScheme
import app.ui.components.AppButton
import app.ui.components.ButtonStyle
import app.ui.components.CircularProgress
import app.ui.util.composeWith
import com.cyrovia.app.feature.matchmap.MatchMapViewModel
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

/** Shared two-argument lambda; [kind] selects which body runs. */
class MatchMapLambda(
    @JvmField val owner: Any?,
    @JvmField val state: Any?,
    @JvmField val callback: Any?,
    @JvmField val kind: Int,
) : Lambda<Any?>(2),
    Function2<Any?, Any?, Any?> {

    /**
     * Drops the extra int argument and keeps only kind.
     */
    constructor(
        owner: Any?,
        state: Any?,
        callback: Any?,
        ignored: Int,
        kind: Int,
    ) : this(owner, state, callback, kind)

    /**
     * Kind 4 reads p1 as a Float, and kinds 1-3, 7 and above read it as their Composer; p2 is never
     * read, and the result is always Unit.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (kind) {
            // Reads neither argument and passes the three captured values straight to
            // MatchStepPage.
            0 -> (
                MatchStepPage(
                    owner as CreateMatchUiState,
                    state as CreateMatchActions,
                    callback as Modifier,
                )
            )
            1 -> composeWith(p1 as Composer) {
                val query = callback as MutableState<String>
                // The progress indicator takes precedence, and the clear icon appears only while
                // the query is non-empty.
                if ((state as MutableState<Boolean>).value) {
                    CircularProgress(size = Dimens.loaderSize)
                } else if (query.value.isNotEmpty()) {
                    Icon(
                        imageVector = MatchHelpers.getCloseIcon(),
                        contentDescription = "清空",
                        modifier = Modifier
                            .size(Dimens.iconSize)
                            .pressable(
                                action = remember { ResetStateAction(query, 11) },
                                description = "清空",
                            ),
                        tint = (owner as ColorScheme).textSecondary,
                    )
                }
            }
            // Error panel: two centred lines of text and a retry button that calls callback.
            2 -> composeWith(p1 as Composer) {
                val typography = owner as TmTypography
                val colors = state as ColorScheme
                Text(
                    text = "地图加载失败",
                    modifier = Modifier.fillMaxWidth(),
                    color = colors.textPrimary,
                    textAlign = TextAlign.Center,
                    style = typography.title,
                )
                Text(
                    text = "请检查网络后重试",
                    modifier = Modifier.fillMaxWidth(),
                    color = colors.textSecondary,
                    textAlign = TextAlign.Center,
                    style = typography.body,
                )
                AppButton(
                    text = "重试",
                    onClick = callback as () -> Unit,
                    modifier = Modifier.fillMaxWidth(),
                    style = ButtonStyle.Secondary,
                )
            }
            // Hands the captured click action, route argument and map view model to MatchMapRoute.
            3 -> composeWith(p1 as Composer) {
                MatchHelpers.MatchMapRoute(
                    owner as NavClickAction,
                    state as RouteArgLambda,
                    callback as MatchMapViewModel,
                )
            }
            4 -> {
                val value = p1 as Float
                val previous = owner as Ref.FloatRef
                // The delta is measured from the last value accounted for, not from the previous
                // call's raw input.
                val delta = value - previous.element
                val logic = state as x.b2_2
                val scope = callback as x.z1_2
                val offset = logic.g(logic.c(delta))
                val outer = scope.a
                val consumed = logic.c(logic.f(x.b2_2.a(outer, outer.h, offset, 1)))
                // Advances only by the amount returned as consumed, so any unconsumed part of the
                // delta is measured again on the next call. Example: with previous 10 and value
                // 15, a consumed amount of 3 leaves previous at 13, and a next value of 16 then
                // yields delta 3.
                previous.element += consumed
            }
            // Like kinds 0 and 6, this reads no argument.
            5 -> showPartnerSettings(
                owner as PartnerPageState,
                state as PartnerPageActions,
                callback as Modifier,
            )
            6 -> SloganButton(
                owner as String,
                state as () -> Unit,
                callback as Modifier,
            )
            // Shows verification content built from the captured UI state, actions and modifier.
            7 -> composeWith(p1 as Composer) { VerificationContent(
                owner as PersonalVerificationUiState,
                state as PersonalVerificationActions,
                callback as Modifier,
            ) }
            else -> composeWith(p1 as Composer) { photoGrid(
                owner as kotlin.collections.List<PickedImage>,
                state as PhotoPickAction,
                callback as (PickedImage) -> Unit,
            ) }
        }
        // The return value carries nothing; every branch runs only for its effect.
        return Unit
    }
}
