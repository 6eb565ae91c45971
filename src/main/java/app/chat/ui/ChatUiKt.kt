/*
 * Collects shared building blocks: Compose UI helpers, stream-copy utilities, a
 * JSON-to-MessageDocument mapper and number parsers built from kotlinx-datetime format internals.
 * The file-level suppression lets the code reach library-internal types such as
 * AnimatedContentTransitionScopeImpl and the kotlinx.datetime.internal.format parser classes.
 * AnimatedStateSwitch creates a Transition and hands it to TransitionStateSwitch, which tracks
 * which states are on screen, caches one content lambda per state and lays them out with an
 * animated size. The parser builders combine fixed-width number parsers into alternatives so that
 * space-padded numbers parse. The only shared mutable state is the two top-level icon slots.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.chat.ui

import androidx.collection.mutableScatterMapOf
import androidx.compose.animation.AnimatedContentMeasurePolicy
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.AnimatedContentTransitionScopeImpl
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.SizeTransform
import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.VectorConverter
import androidx.compose.animation.core.createDeferredAnimation
import androidx.compose.animation.core.updateTransition
import androidx.compose.foundation.contextmenu.ContextMenuPopup
import androidx.compose.foundation.contextmenu.ContextMenuPopupPositionProvider
import androidx.compose.foundation.contextmenu.ContextMenuScope
import androidx.compose.foundation.contextmenu.ContextMenuState
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.isSecondaryPressed
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.round
import app.home.ui.SectionActions
import app.home.ui.SectionUiState
import app.home.ui.TonightState
import app.profile.ui.ProfileOptions
import app.theme.AppSpacing
import app.theme.appColors
import app.ui.components.AppDialog
import app.ui.components.RefreshBox
import app.ui.components.StatusCard
import com.cyrovia.app.data.appwrite.MessageDocument
import kotlinx.datetime.internal.format.AlternativesParsingFormatStructure
import kotlinx.datetime.internal.format.BasicFormatStructure
import kotlinx.datetime.internal.format.ConcatenatedFormatStructure
import kotlinx.datetime.internal.format.ConstantFormatStructure
import kotlinx.datetime.internal.format.FieldFormatDirective
import kotlinx.datetime.internal.format.FormatStructure
import kotlinx.datetime.internal.format.OptionalFormatStructure
import kotlinx.datetime.internal.format.SignedFormatStructure
import kotlinx.datetime.internal.format.parser.AssignableField
import kotlinx.datetime.internal.format.parser.NumberSpanParserOperation
import kotlinx.datetime.internal.format.parser.ParserOperation
import kotlinx.datetime.internal.format.parser.ParserStructure
import kotlinx.datetime.internal.format.parser.PlainStringParserOperation
import kotlinx.datetime.internal.format.parser.UnsignedIntConsumer
import kotlinx.datetime.internal.format.parser.concat

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.time.Instant
import kotlin.math.abs
import kotlin.math.min
import org.json.JSONArray
import org.json.JSONObject

/**
 * Top-level mutable slot shared across the process; it starts as null and has no synchronization,
 * so readers must handle null.
 */
var cachedIcon: ImageVector? = null
var cachedAltIcon: ImageVector? = null

/** Animates between contents keyed by [targetState] on a transition created for it. */
@Composable
fun <S> AnimatedStateSwitch(
    targetState: S,
    modifier: Modifier = Modifier,
    transitionSpec: AnimatedContentTransitionScope<S>.() -> ContentTransform,
    contentAlignment: Alignment = Alignment.TopStart,
    label: String,
    contentKey: (targetState: S) -> Any? = { it },
    content: @Composable AnimatedContentScope.(targetState: S) -> Unit
) {
    // Each new targetState starts a new animation segment on this transition; the label identifies
    // it in tooling.
    val transition = updateTransition(targetState = targetState, label = label)
    transition.TransitionStateSwitch(modifier, transitionSpec, contentAlignment, contentKey, content)
}

/**
 * Renders every state still animating in or out, so old and new content coexist until the
 * transition settles. It keeps a visible-state list and a per-state lambda cache in sync with the
 * transition, then measures them through the shared root scope.
 */
@Composable
fun <S> Transition<S>.TransitionStateSwitch(
    modifier: Modifier,
    transitionSpec: AnimatedContentTransitionScope<S>.() -> ContentTransform,
    contentAlignment: Alignment,
    contentKey: (targetState: S) -> Any?,
    content: @Composable AnimatedContentScope.(targetState: S) -> Unit
) {
    LocalLayoutDirection.current
    // The root scope is rebuilt only when the Transition instance changes; it is the receiver for
    // transitionSpec and is read by the measure policy and size modifier.
    val rootScope = remember(this) { AnimatedContentTransitionScopeImpl(this, contentAlignment) }
    // Snapshot list, so changes trigger recomposition; the order is the order in which the
    // children are emitted to Layout.
    val currentlyVisible = remember(this) { mutableStateListOf(currentState) }
    // Caches one composable lambda per state so the same lambda is reused across recompositions
    // until the rebuild step below replaces it.
    val contentMap = remember(this) { mutableScatterMapOf<S, @Composable () -> Unit>() }

    // Covers a transition that jumped to a state that was never visible, leaving only that state
    // on screen.
    if (!currentlyVisible.contains(currentState)) {
        currentlyVisible.clear()
        currentlyVisible.add(currentState)
    }
    // Settled: only the current state should remain, so any exiting entries are dropped.
    if (currentState == targetState) {
        if (currentlyVisible.size != 1 || currentlyVisible[0] != currentState) {
            currentlyVisible.clear()
            currentlyVisible.add(currentState)
        }
        // Clearing the cache forces the rebuild below, which wraps each remaining visible state in
        // a fresh lambda.
        if (contentMap.size != 1 || contentMap.containsKey(currentState)) {
            contentMap.clear()
        }
        // Alignment is copied into the scope only while idle, so a running transition keeps the
        // alignment it started with.
        rootScope.contentAlignment = contentAlignment
    }
    // A new target replaces a visible entry with the same content key, otherwise it is appended.
    if (currentState != targetState && !currentlyVisible.contains(targetState)) {
        // Example: with contentKey { it / 10 } and visible [12], target 15 shares key 1 and
        // replaces 12, while target 27 has key 2 and is appended.
        val index = currentlyVisible.indexOfFirst { contentKey(it) == contentKey(targetState) }
        if (index == -1) {
            currentlyVisible.add(targetState)
        } else {
            currentlyVisible[index] = targetState
        }
    }
    // Rebuilt whenever either end of the transition lacks a lambda, which covers newly added or
    // replaced entries.
    if (!contentMap.containsKey(targetState) || !contentMap.containsKey(currentState)) {
        contentMap.clear()
        for (index in 0 until currentlyVisible.size) {
            val stateForContent = currentlyVisible[index]
            // Each lambda captures its own stateForContent value, and the shared visible list is
            // passed along with it.
            contentMap[stateForContent] = {
                StateSwitchItem(
                    this@TransitionStateSwitch,
                    stateForContent,
                    transitionSpec,
                    rootScope,
                    currentlyVisible,
                    content
                )
            }
        }
    }

    // transitionSpec runs once per segment (initial to target pair), not on every recomposition.
    val contentTransform = remember(rootScope, segment) { transitionSpec(rootScope) }
    val transition = rootScope.transition
    // Sticky flag: set while a transition runs with a SizeTransform and cleared when it settles; a
    // null SizeTransform leaves the previous value.
    val shouldAnimateSize = remember(rootScope) { mutableStateOf(false) }
    val sizeTransform = rememberUpdatedState(contentTransform.sizeTransform)
    if (transition.currentState == transition.targetState) {
        shouldAnimateSize.value = false
    } else if (sizeTransform.value != null) {
        shouldAnimateSize.value = true
    }
    var sizeModifier: Modifier = Modifier
    if (shouldAnimateSize.value) {
        // Deferred size animation whose target is supplied later by the size modifier once
        // measured sizes are known.
        val sizeAnimation = transition.createDeferredAnimation(IntSize.VectorConverter)
        sizeModifier = remember(sizeAnimation) {
            // Clipping is on unless the transform sets clip = false; a null transform gives null
            // != false, which is true, so it clips.
            val base = if (sizeTransform.value?.clip != false) Modifier.clipToBounds() else Modifier
            base.then(rootScope.SizeModifierElement(sizeAnimation, sizeTransform))
        }
    }

    // Remembered with no key, so the same policy object is kept for the life of this call site.
    val measurePolicy = remember { AnimatedContentMeasurePolicy(rootScope) }
    Layout(
        modifier = modifier.then(sizeModifier),
        content = {
            for (index in 0 until currentlyVisible.size) {
                val stateForContent = currentlyVisible[index]
                // Keying by contentKey keeps a child's composition when a same-key target replaces
                // its entry.
                key(contentKey(stateForContent)) {
                    // A visible state without a cached lambda emits nothing.
                    contentMap[stateForContent]?.invoke()
                }
            }
        },
        measurePolicy = measurePolicy
    )
}

/** Shows the popup only while the menu state is open, anchored at the opening offset. */
@Composable
fun OpenContextMenuPopup(
    state: ContextMenuState,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
    contextMenuBuilderBlock: ContextMenuScope.() -> Unit
) {
    // Reading status during composition makes the menu appear when the status becomes Open.
    val status = state.status
    if (status !is ContextMenuState.Status.Open) return
    // A new Open status, even at the same spot, builds a new provider; the offset is rounded to
    // whole pixels.
    val popupPositionProvider = remember(status) {
        ContextMenuPopupPositionProvider(status.offset.round())
    }
    ContextMenuPopup(
        popupPositionProvider = popupPositionProvider,
        onDismiss = onDismiss,
        modifier = modifier,
        contextMenuBuilderBlock = contextMenuBuilderBlock
    )
}

/**
 * Opens the menu at the pointer on a secondary-button press and always hosts the popup, so the
 * menu also appears when state is opened by other code.
 */
@Composable
fun ContextMenuBox(
    state: ContextMenuState,
    onDismiss: () -> Unit,
    contextMenuBuilderBlock: ContextMenuScope.() -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean,
    content: @Composable () -> Unit
) {
    val finalModifier = if (enabled) {
        modifier.pointerInput(Unit) {
            // Only the first event of each gesture is inspected, so primary presses and later
            // events are ignored.
            awaitEachGesture {
                val event = awaitPointerEvent()
                if (event.type == PointerEventType.Press && event.buttons.isSecondaryPressed) {
                    // The position is local to this Box and becomes the popup anchor.
                    state.status = ContextMenuState.Status.Open(event.changes.first().position)
                }
            }
        }
    } else {
        modifier
    }
    // propagateMinConstraints passes the Box's minimum size down to the content.
    Box(finalModifier, propagateMinConstraints = true) {
        content()
        OpenContextMenuPopup(state, onDismiss, contextMenuBuilderBlock = contextMenuBuilderBlock)
    }
}

/**
 * Wraps the section content in a pull-to-refresh container driven by state.isRefreshing and
 * actions.onRefresh.
 */
@Composable
fun RefreshableSection(
    state: SectionUiState,
    actions: SectionActions,
    listState: LazyListState,
    modifier: Modifier = Modifier
) {
    // Theme colors are read here in composition and passed down explicitly.
    val colors = appColors()
    RefreshBox(
        refreshing = state.isRefreshing,
        onRefresh = actions.onRefresh,
        modifier = modifier
    ) {
        SectionContent(listState, state, actions, colors)
    }
}

@Composable
fun SkillLevelDialog(
    visible: Boolean,
    level: Double?,
    onConfirm: (Double) -> Unit,
    onDismiss: () -> Unit
) {
    val levels = ProfileOptions.skillLevels
    // Preselect the entry matching the current level (3.0 when unset), else the first one.
    var initialIndex = levels.indexOfFirst { abs(it - (level ?: 3.0)) < 0.01 }
    if (initialIndex < 0) initialIndex = 0
    // Keyed by visible and level, so reopening the dialog or changing the level resets the
    // selection; otherwise it survives configuration changes.
    val selectedIndex = rememberSaveable(visible, level) { mutableIntStateOf(initialIndex) }
    AppDialog(
        visible = visible,
        onDismiss = onDismiss,
        title = "自评水平"
    ) {
        SkillLevelPicker(levels, selectedIndex, onDismiss, onConfirm)
    }
}

/**
 * Size change animates with its default spec and clips content to the animating bounds unless clip
 * is false.
 */
fun clipSizeTransform(clip: Boolean = true): SizeTransform = SizeTransform(clip = clip)

@Composable
fun TonightStatusCard(
    state: TonightState,
    onToggle: (Boolean) -> Unit,
    onClick: () -> Unit,
    modifier: Modifier
) {
    // Available shows a toggle bound to isAvailable; NotRegistered shows an action label and no
    // toggle; any other state renders nothing.
    when (state) {
        is TonightState.Available -> StatusCard(
            checked = state.isAvailable,
            modifier = modifier,
            title = "今晚有空",
            subtitle = state.note,
            onCheckedChange = onToggle,
            onClick = onClick,
            busy = state.isSaving
        )
        is TonightState.NotRegistered -> StatusCard(
            checked = false,
            modifier = modifier,
            title = "我想打球",
            subtitle = null,
            actionLabel = "登记 ›",
            onClick = onClick,
            busy = false
        )
        else -> Unit
    }
}

@Composable
fun OptionRow(
    options: ArrayList<String>,
    selectedIndex: Int,
    onSelect: (Int) -> Unit,
    onLongPress: (Int) -> Unit,
    modifier: Modifier
) {
    // Chips are laid out horizontally with a small gap and no side padding.
    LazyRow(
        modifier = modifier.fillMaxWidth(),
        contentPadding = PaddingValues(horizontal = 0.dp),
        horizontalArrangement = Arrangement.spacedBy(AppSpacing.small)
    ) {
        // Items are addressed by index without keys; a selectedIndex outside the range highlights
        // no chip.
        items(options.size) { index ->
            OptionChip(options[index], index == selectedIndex, onSelect, onLongPress)
        }
    }
}

/**
 * Depth-first walk that appends every field directive in a format tree in encounter order.
 * Constants add nothing, alternatives add the main format before each alternative, and the result
 * can contain duplicates.
 */
private fun collectBasicFormats(out: MutableList<FieldFormatDirective<*>>, format: FormatStructure<*>) {
    when (format) {
        is BasicFormatStructure -> out.add(format.directive)
        is ConcatenatedFormatStructure -> for (part in format.formats) {
            collectBasicFormats(out, part)
        }
        is ConstantFormatStructure -> Unit
        is SignedFormatStructure -> collectBasicFormats(out, format.format)
        is AlternativesParsingFormatStructure -> {
            collectBasicFormats(out, format.mainFormat)
            for (alternative in format.formats) {
                collectBasicFormats(out, alternative)
            }
        }
        is OptionalFormatStructure -> collectBasicFormats(out, format.format)
        else -> Unit
    }
}

/**
 * Example: clampInt(15, 0, 10) returns 10 and clampInt(-3, 0, 10) returns 0. If min > max, any
 * value below min returns min.
 */
fun clampInt(value: Int, min: Int, max: Int): Int {
    if (value < min) return min
    if (value > max) return max
    return value
}

@Throws(IOException::class)
fun InputStream.copyStream(out: OutputStream) {
    // Copies in 8 KiB chunks until read returns -1; neither stream is closed or flushed here.
    val buffer = ByteArray(8192)
    var read: Int
    while (read(buffer).also { read = it } >= 0) {
        out.write(buffer, 0, read)
    }
}

/**
 * Returns null for a missing key, JSON null, blank text or the literal text "null"; non-string
 * values come back as their text form.
 */
private fun JSONObject.optNonBlankString(key: String): String? {
    if (!has(key) || isNull(key)) return null
    val v = optString(key)
    return v.takeIf { it.isNotBlank() && it != "null" }
}

/**
 * A null array yields an empty list; blank entries are dropped.
 */
private fun JSONArray?.optStringList(): List<String> {
    if (this == null) return emptyList()
    return (0 until length()).mapNotNull { i -> optString(i).takeIf { it.isNotBlank() } }
}

private fun JSONObject.parseMessageDocument(): MessageDocument {
    // media_url wins over content_media_url, and the chosen value fills both mediaUrl and
    // contentMediaUrl.
    val mediaUrl = optNonBlankString("media_url") ?: optNonBlankString("content_media_url")
    // A purely numeric created_at is not used as text; $createdAt is used instead.
    val createdAt = optNonBlankString("created_at")?.takeIf { it.toLongOrNull() == null }
        ?: optNonBlankString("\$createdAt")
    // Numeric timestamps below 1e10 are taken as seconds and scaled to milliseconds.
    val createdAtEpochMillis = when (val raw = opt("created_at")) {
        is Number -> raw.toLong().let { if (it in 1L until 10_000_000_000L) it * 1000L else it }
        is String -> raw.toLongOrNull()?.let { if (it in 1L until 10_000_000_000L) it * 1000L else it }
            ?: runCatching { Instant.parse(raw.trim()).toEpochMilli() }.getOrDefault(0L)
        else -> 0L
    }
    // For createdAtEpochMillis, 1_700_000_000 (seconds) becomes 1_700_000_000_000, and
    // 1_700_000_000_000 stays. Zero or negative numbers are kept as they are, and unparseable text
    // becomes 0. Missing or blank content_type and status default to text and sent.
    return MessageDocument(
        id = optString("\$id").ifBlank { optString("id") },
        chatId = optString("chat_id"),
        senderId = optString("sender_id"),
        contentText = optNonBlankString("content_text"),
        contentType = optString("content_type", "text").takeIf { it.isNotBlank() } ?: "text",
        mediaId = optNonBlankString("media_id"),
        memberIds = optJSONArray("member_ids").optStringList(),
        readBy = optJSONArray("read_by").optStringList(),
        status = optString("status", "sent").takeIf { it.isNotBlank() } ?: "sent",
        reviewStatus = optNonBlankString("review_status"),
        createdAtEpochMillis = createdAtEpochMillis,
        isRecalled = optBoolean("is_recalled", false),
        systemEvent = optNonBlankString("system_event"),
        extraData = optNonBlankString("extra_data"),
        replyToMessageId = optNonBlankString("reply_to_message_id"),
        mediaUrl = mediaUrl,
        contentMediaUrl = mediaUrl,
        previewUrl = optNonBlankString("preview_url"),
        coverUrl = optNonBlankString("cover_url"),
        mediaStatus = optNonBlankString("media_status"),
        createdAt = createdAt,
        originalCreatedAt = createdAt,
        updatedAt = optNonBlankString("\$updatedAt")
    )
}

@Throws(IOException::class)
fun InputStream.readStreamBytes(): ByteArray {
    // Starts with at least 8192 bytes of capacity, or the available() estimate if larger, then
    // reads to end of stream.
    val out = ByteArrayOutputStream(maxOf(8192, available()))
    copyStream(out)
    return out.toByteArray()
}

/** Number parser that also accepts the value left-padded with spaces up to [spacePadding]. */
fun <Output> spacePaddedIntParser(
    minDigits: Int?,
    maxDigits: Int?,
    spacePadding: Int?,
    setter: AssignableField<Output, Int>,
    name: String,
    withMinus: Boolean
): ParserStructure<Output> {
    // Lengths count the minus sign; with maxDigits null the upper bound is unbounded.
    val minNumberLength = (minDigits ?: 1) + if (withMinus) 1 else 0
    val maxNumberLength = maxDigits?.let { if (withMinus) it + 1 else it } ?: Int.MAX_VALUE
    val spacePaddingValue = spacePadding ?: 0
    val padding = min(maxNumberLength, spacePaddingValue)
    // Example: minDigits 4 with spacePadding 2 never needs padding, so a plain 4-to-max parser is
    // returned.
    if (minNumberLength >= padding) {
        return fixedLengthIntParser(withMinus, setter, name, minNumberLength, maxNumberLength)
    }
    // Example: minDigits 2, spacePadding 4, no sign. Width 3 builds [3 digits | space + 2 digits],
    // and width 4 builds [4 digits | space + previous], accepting "1234", " 123" and "  12".
    var accumulated = fixedLengthIntParser(withMinus, setter, name, minNumberLength, minNumberLength)
    var width = minNumberLength
    while (width < padding) {
        // Each ParserStructure here has no operations of its own and offers the two listed
        // structures as alternatives.
        width++
        accumulated = ParserStructure(
            emptyList(),
            listOf(
                fixedLengthIntParser(withMinus, setter, name, width, width),
                listOf(
                    ParserStructure(listOf(PlainStringParserOperation<Output>(" ")), emptyList()),
                    accumulated
                ).concat()
            )
        )
    }
    // Example: maxDigits 2 with spacePadding 4 requires two leading spaces, then "12" or " 5".
    if (spacePaddingValue > maxNumberLength) {
        return listOf(
            ParserStructure(
                listOf(PlainStringParserOperation<Output>(" ".repeat(spacePaddingValue - maxNumberLength))),
                emptyList()
            ),
            accumulated
        ).concat()
    }
    // No number can be wider than the padded width, so no unpadded branch is needed.
    if (spacePaddingValue == maxNumberLength) {
        return accumulated
    }
    // Numbers wider than the padding up to the maximum are accepted with no spaces; in the earlier
    // example, 5 or more digits.
    return ParserStructure(
        emptyList(),
        listOf(fixedLengthIntParser(withMinus, setter, name, spacePaddingValue + 1, maxNumberLength), accumulated)
    )
}

private fun <Output> fixedLengthIntParser(
    withMinus: Boolean,
    setter: AssignableField<Output, Int>,
    name: String,
    minNumberLength: Int,
    maxNumberLength: Int
): ParserStructure<Output> {
    // check throws IllegalStateException unless there is room for at least one digit after any
    // sign.
    val minusLength = if (withMinus) 1 else 0
    check(maxNumberLength >= minusLength + 1)
    return ParserStructure(
        buildList<ParserOperation<Output>> {
            if (withMinus) add(PlainStringParserOperation("-"))
            // Digit bounds exclude the sign; example: withMinus with lengths 3..3 means "-"
            // followed by exactly 2 digits.
            add(
                NumberSpanParserOperation(
                    listOf(
                        UnsignedIntConsumer(
                            minNumberLength - minusLength,
                            maxNumberLength - minusLength,
                            setter,
                            name,
                            withMinus
                        )
                    )
                )
            )
        },
        emptyList()
    )
}

/**
 * Example: fadeIn() pairedWith fadeOut() gives a ContentTransform entering with the fade-in and
 * exiting with the fade-out; other parameters keep their defaults.
 */
infix fun EnterTransition.pairedWith(exit: ExitTransition): ContentTransform = ContentTransform(this, exit)
