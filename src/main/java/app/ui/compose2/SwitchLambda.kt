/*
 * Packs many single-argument callbacks into one class, with switchId choosing the body run by
 * invoke and primary and secondary holding the captured values. Each body casts those values to
 * the types it needs, so the constructor arguments must match the id or invoke throws
 * ClassCastException. Most bodies return Unit. Some return a value the caller relies on: a
 * DisposableEffectResult, a DrawResult or an updated SessionDraft. The companion's helpers
 * interpolate x along a line for a given y.
 */
package app.ui.compose2

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Text
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.CacheDrawScope
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.foundation.layout.size
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import chat.BlockedAction
import app.chat.ui2.ChatRowKind
import app.chat.ui2.chatType
import app.chat.ui2.ChatListUiState
import chat.TextFieldSpec
import coil.compose.AsyncImage
import com.cyrovia.app.data.repository.FeedbackPartner
import com.cyrovia.app.data.repository.FeedbackRecord
import com.cyrovia.app.feature.help.HelpFeedbackHomeViewModel
import com.cyrovia.app.feature.home.PlayIntentViewModel
import com.cyrovia.app.feature.messages.ChatListViewModel
import com.cyrovia.app.feature.messages.ChatViewModel
import com.cyrovia.app.model.HostCapabilities
import app.ui.components.GaugeBackgroundDraw
import gauge.GaugeSpec
import app.feedback2.FaqItem
import hosting.HostSessionUiState
import hosting.SessionAreas
import hosting.SessionDraft
import app.messages.cache.ChatItem
import kotlin.jvm.internal.Intrinsics
import kotlin.jvm.internal.Lambda
import app.home.ui.PlayIntentUiState
import app.theme.ColorScheme

/**
 * Single-argument lambdas merged into one class: [switchId] selects the body,
 * [primary] and [secondary] hold the captured values.
 */
class SwitchLambda(
    @JvmField val switchId: Int,
    @JvmField val primary: Any?,
    @JvmField val secondary: Any?
) : Lambda<Any?>(1), (Any?) -> Any? {

    /**
     * Fixes switchId at 22, so primary is the ChatViewModel and secondary is the callback run for
     * the second BlockedAction.
     */
    constructor(model: ChatViewModel, onAction: () -> Any?) : this(22, model, onAction)

    override fun invoke(arg: Any?): Any? {
        return when (switchId) {
            0 -> {
                // Passes the new switch state, together with the partner's userId, to onToggle.
                val checked = arg as Boolean
                (primary as RepositoryCallback).onToggle.invoke(
                    (secondary as FeedbackPartner).userId,
                    checked
                )
                Unit
            }
            1 -> {
                // Compose UI's own graphics-layer modifier placement (its node is internal to the library).
                Unit
            }
            2 -> {
                // Compose UI's own graphics-layer modifier placement (its node is internal to the library).
                Unit
            }
            3 -> {
                // Writes the chosen index into primary and resets secondary to 0. For example,
                // choosing 2 leaves primary at 2 and secondary at 0, whatever secondary held
                // before.
                val index = (arg as Number).toInt()
                (primary as MutableIntState).intValue = index

                (secondary as MutableIntState).intValue = 0

                Unit
            }
            4 -> {
                val scope = arg as LazyListScope
                Intrinsics.checkNotNullParameter(scope, "\$this\$LazyRow")

                // Emits one 72dp image per record entry, and tapping an image stores that entry in
                // the shared state.
                val entries = (primary as FeedbackRecord).entries
                @Suppress("UNCHECKED_CAST")
                val state = secondary as MutableState<Any?>
                val size = entries.size
                // Every item uses the constant content type "entry", so LazyRow can reuse
                // compositions between items.
                scope.items(size, contentType = { "entry" }) { index ->
                    AsyncImage(entries[index], null, Modifier.size(72.dp).clickable { state.value = entries[index] })
                }

                Unit
            }
            5 -> {
                // Registers a lifecycle observer for as long as the effect stays in composition,
                // and it calls refresh on each ON_RESUME. A lifecycle that is already resumed
                // brings a newly added observer up to date, so refresh also runs once right after
                // the observer is added.
                Intrinsics.checkNotNullParameter(arg as DisposableEffectScope, "\$this\$DisposableEffect")

                val viewModel = secondary as HelpFeedbackHomeViewModel
                val observer = LifecycleEventObserver { _, event -> if (event == Lifecycle.Event.ON_RESUME) viewModel.refresh() }

                val lifecycle = primary as Lifecycle
                lifecycle.addObserver(observer)

                object : DisposableEffectResult {
                    // Removing the observer when the effect leaves composition stops refresh from
                    // being called by a screen that is no longer shown.
                    override fun dispose() = lifecycle.removeObserver(observer)
                }
            }
            6 -> {
                val item = arg as FaqItem
                Intrinsics.checkNotNullParameter(item, "item")

                // Items with an external URL put a (title, link) pair into the state. Items
                // without one pass their id to the primary callback.
                val link = item.externalUrl
                if (link != null) {
                    (secondary as MutableState<Any?>).value = Pair(item.title, link)
                } else {
                    (primary as (Any?) -> Any?).invoke(item.id)
                }
                Unit
            }
            7 -> {
                val cacheScope = arg as CacheDrawScope
                Intrinsics.checkNotNullParameter(cacheScope, "\$this\$drawWithCache")

                val width = cacheScope.size.width
                val height = cacheScope.size.height
                // The stroke width is the larger of 1.5dp in pixels and height/90. For example,
                // density 2 and height 360 give max(3, 4) = 4.
                val strokeWidth = Math.max(cacheScope.density * 1.5F, height / 90.0F)
                val palette = primary as ColorScheme
                val lineColor = palette.lineColor.copy(alpha = 0.55F)
                val lineColorStrong = palette.lineColor.copy(alpha = 0.8F)
                // All geometry is a fraction of the size. The two arc points sit at 30% and 70% of
                // the width at 42% of the height, and the base runs from 6% to 94% of the width
                // along the bottom edge.
                val arcY = 0.42F * height
                val leftPoint = Offset(0.3F * width, arcY)
                val rightPoint = Offset(0.7F * width, arcY)
                val baseStart = Offset(0.06F * width, height)
                val baseEnd = Offset(0.94F * width, height)
                val glowCenter = Offset(0.74F * width, 0.24F * height)
                // dotRadius is 4.5% of the height, so a height of 200 gives 9.
                val dotRadius = 0.09F * height / 2.0F
                val glowRadius = 0.25F * height
                val glowBase = palette.glowColor
                val glowInner = glowBase.copy(alpha = 0.35F)
                val glowOuter = glowBase.copy(alpha = 0.0F)
                // The glow fades from 35% alpha at glowCenter to fully transparent at glowRadius.
                val glowBrush = Brush.radialGradient(listOf(glowInner, glowOuter), glowCenter, glowRadius)
                // Color(0) is ARGB zero, which is transparent, so the shade grows from nothing at
                // the top to shadeColor at the bottom.
                val transparent = Color(0)
                val shadeEnd = palette.shadeColor
                val shadeBrush = Brush.verticalGradient(listOf(transparent, shadeEnd))

                val draw = GaugeBackgroundDraw(
                    secondary as GaugeSpec, palette, shadeBrush, lineColor, leftPoint, rightPoint, strokeWidth,
                    baseStart, baseEnd, height, lineColorStrong, width, glowBrush, glowRadius, glowCenter, dotRadius
                )

                // The DrawResult from onDrawBehind is this lambda's result, as drawWithCache
                // requires. Everything above is computed again only when the cache is invalidated,
                // for example when the size changes.
                cacheScope.onDrawBehind(draw)
            }
            8 -> {
                // Trims the new text to at most maxLength code points before passing it on. A null
                // maxLength passes the text through unchanged.
                var text = arg as String
                Intrinsics.checkNotNullParameter(text, "next")

                val onChange = primary as (String) -> Any?
                val maxLength = secondary as Int?
                if (maxLength != null && text.length > maxLength) {
                    // The length check counts UTF-16 units, but the loop counts code points. With
                    // maxLength 2, "a😀b" has length 4, so the loop stops at end 3 and keeps "a😀".
                    // "😀😀" also has length 4, but the loop reaches the end of the string and keeps
                    // all of it.
                    var end = 0
                    var count = 0
                    // Cut by code points so surrogate pairs stay whole.
                    while (end < text.length && count < maxLength) {
                        end += Character.charCount(text.codePointAt(end))
                        count++
                    }
                    text = text.substring(0, end)
                    Intrinsics.checkNotNullExpressionValue(text, "substring(...)")
                }
                onChange.invoke(text)
                Unit
            }
            9 -> {
                val tonight = arg as Boolean
                val viewModel = primary as PlayIntentViewModel
                val slot = ((secondary as androidx.compose.runtime.State<*>).value as PlayIntentUiState).mySlot
                // The time range is sent only when both timeFrom and timeTo are set. Otherwise
                // null is sent.
                viewModel.setTonight(tonight, if (slot?.timeFrom != null && slot.timeTo != null) slot.timeFrom to slot.timeTo else null)

                Unit
            }
            10 -> {
                // Compose UI's own graphics-layer drawing (it records into a layer through members internal to the library).
                Unit
            }
            11 -> {
                val draft = arg as SessionDraft
                Intrinsics.checkNotNullParameter(draft, "it")

                SessionAreas.areas
                // Builds a draft for the newly selected area. The location text follows the area's
                // first venue unless the user typed a different one.
                val areaKey = primary as String?
                val capabilities: HostCapabilities? = (secondary as HostSessionUiState).hostCapabilities
                if (capabilities != null) {
                    capabilities.canHostFemaleOnly
                }
                val venuesByArea = SessionAreas.venuesByArea
                val currentLocation = draft.locationText
                val currentArea = draft.areaKey
                val areaDefault: String? = if (currentArea != null) {
                    venuesByArea[currentArea]?.firstOrNull()
                } else {
                    null
                }
                // A location differing from the current area's default was entered by hand and is kept.
                val edited = !currentLocation.isBlank() && currentLocation != areaDefault

                // For example, a location equal to the old area's first venue becomes the new
                // area's first venue, or "" if the new area has none. A hand-typed location stays
                // as typed. With no area selected, a location that was not edited is cleared.
                val location = if (areaKey == null) {
                    if (!edited) "" else currentLocation
                } else if (!edited) {
                    venuesByArea[areaKey]?.firstOrNull() ?: ""
                } else {
                    currentLocation
                }

                Intrinsics.areEqual(areaKey, "sisters")
                // Only areaKey and locationText change. The returned copy is the lambda's result.
                draft.copy(locationNote = draft.locationNote, areaKey = areaKey, locationText = location)
            }
            12 -> {
                // Compose animation's own placement lambda (AnimatedContent internals, internal to the library).
                Unit
            }
            13 -> {
                // Compose animation's own size-transform lambda (AnimatedContent internals, internal to the library).
                Unit
            }
            14 -> {
                // Compose animation's own shared-element placement (its node is internal to the library).
                Unit
            }
            15 -> {
                // Compose foundation's own window-insets consumption (its holder is internal to the library).
                Unit
            }
            16 -> {
                // Compose animation's own transition bookkeeping (members internal to the library).
                Unit
            }
            17 -> {
                // Navigation Compose's own seekable-transition launch (members internal to the library).
                Unit
            }
            18 -> {
                // Compose animation's own transition bookkeeping (members internal to the library).
                Unit
            }
            19 -> {
                // Compose animation's own transition bookkeeping (members internal to the library).
                Unit
            }
            20 -> {
                // Compose animation's own transition bookkeeping (members internal to the library).
                Unit
            }
            21 -> {
                var text = arg as String
                Intrinsics.checkNotNullParameter(text, "next")

                // Keeps the same code-point limit as the case above, but here maxLength comes from
                // the TextFieldSpec and the callback sits in secondary.
                val maxLength = (primary as TextFieldSpec).maxLength
                val onChange = secondary as (String) -> Any?
                if (maxLength != null && text.length > maxLength) {
                    var end = 0
                    var count = 0
                    // Cut by code points so surrogate pairs stay whole.
                    while (end < text.length && count < maxLength) {
                        end += Character.charCount(text.codePointAt(end))
                        count++
                    }
                    text = text.substring(0, end)
                    Intrinsics.checkNotNullExpressionValue(text, "substring(...)")
                }
                onChange.invoke(text)
                Unit
            }
            22 -> {
                val action = arg as BlockedAction
                val viewModel = primary as ChatViewModel
                Intrinsics.checkNotNullParameter(action, "action")

                // The dispatch goes by enum ordinal, so reordering BlockedAction's constants
                // changes which action runs. Ordinals above 2 do nothing.
                when (action.ordinal) {
                    0 -> viewModel.unblockPeer()
                    1 -> (secondary as () -> Any?).invoke()
                    2 -> viewModel.refreshDirectGate()
                }
                Unit
            }
            23 -> {
                val scope = arg as LazyListScope
                Intrinsics.checkNotNullParameter(scope, "\$this\$LazyRow")

                // Shows at most the first 12 elements. Keys are the positions, so an element keeps
                // a key only while its index stays the same.
                val shown = (primary as List<*>).take(12)
                val onSelect = secondary as (Any?) -> Any?
                scope.items(shown.size, key = { index -> index }, contentType = { "item" }) { index ->
                    Text(shown[index].toString(), Modifier.clickable { onSelect.invoke(shown[index]) })
                }
                Unit
            }
            24 -> {
                val chatId = arg as String
                Intrinsics.checkNotNullParameter(chatId, "chatId")

                // Looks up the chat in the current list state. If no chat has that id, nothing is
                // cleared.
                val chat = ((primary as androidx.compose.runtime.State<*>).value as ChatListUiState).chats.firstOrNull {
                    it.chatId == chatId
                } as ChatItem?
                if (chat != null) {
                    (secondary as ChatListViewModel).clearChat(
                        chat.chatId,
                        chat.type,
                        chat.status,
                        chatType(chat) == ChatRowKind.MatchGroup
                    )
                }
                Unit
            }
            25 -> {
                // Compose foundation's own background drawing (its node is internal to the library).
                Unit
            }
            26 -> {
                // Compose foundation's own background drawing (its node is internal to the library).
                Unit
            }
            27 -> {
                (primary as MutableInteractionSource).tryEmit(secondary as Interaction)
                Unit
            }
            28 -> {
                // Compose UI's own font loading (the font family resolver's internals, internal to the library).
                Unit
            }
            else -> {
                // Compose UI's own font cache update (the font family resolver's internals, internal to the library).
                Unit
            }
        }
    }

    companion object {
        /** Returns the x coordinate at height [y] on the line through [start] and [end]. */
        @JvmStatic
        fun xOnLineAtY(start: Offset, end: Offset, y: Float): Float {
            // Linearly interpolates along the line. For start (0,0), end (10,20) and y 5, it
            // returns 5/20·10 + 0 = 2.5. If start.y equals end.y, the division by zero gives an
            // infinite or NaN result.
            val startX = start.x
            val deltaX = end.x - start.x
            return (y - start.y) / (end.y - start.y) * deltaX + startX
        }

        /** Returns the x coordinate at height [y] on the segment from [start] to [end]. */
        @JvmStatic
        fun xOnSegmentAtY(start: Offset, end: Offset, y: Float): Float {
            // Uses the same formula as xOnLineAtY, so a y outside the segment's vertical range
            // gives an x beyond its ends.
            val startX = start.x
            val deltaX = end.x - start.x
            return (y - start.y) / (end.y - start.y) * deltaX + startX
        }
    }
}
