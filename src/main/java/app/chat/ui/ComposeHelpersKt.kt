/*
 * Holds top-level helpers for chat screens: multi-touch geometry, permission checks, a
 * weight-and-alignment flag packer, invite-dialog state mapping, scroll-constraint validation,
 * notification categorisation and reading a Reader into a string. The two pointer helpers work
 * together, since averageDistance first takes the centroid from averageOffset and then measures
 * each pointer against it. PlayIntentCard turns a nullable invite state into a dialog state and
 * hands it to the dialog renderer. The helpers share no state; the annotated top-level variables
 * are plain mutable globals.
 */
package app.chat.ui

import android.content.Context
import android.graphics.Canvas
import android.os.Process
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.runtime.Composable
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerEvent
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.core.content.PermissionChecker
import app.chat.ui2.MatchInviteActions
import app.chat.ui2.MatchInviteSheetState
import app.partner.PartnerInviteState
import com.cyrovia.app.data.remote.model.PlayIntentPerson
import java.io.IOException
import java.io.Reader
import java.io.StringWriter
import java.util.Locale
import java.util.Objects
import notifications.NotificationCategory
import notifications.NotificationItem
import notifications.NotificationTypes

/**
 * JvmField makes these static fields with no accessors; nothing here guards concurrent writes.
 */
@JvmField
var primaryHolder: ImageVector? = null
@JvmField
var secondaryHolder: ImageVector? = null
@JvmField
var initialized = false

/**
 * Returns the centroid of pointers pressed in both this and the previous event, using current or
 * previous positions. For pointers at (0,0) and (10,0) it gives (5,0).
 */
fun averageOffset(event: PointerEvent, current: Boolean): Offset {
    val changes = event.changes
    var sum = Offset.Zero
    var count = 0

    for (i in 0 until changes.size) {
        val change = changes[i]
        // Pointers that went down or up in this event are skipped, so the current and previous
        // averages cover the same pointers.
        if (change.pressed && change.previousPressed) {
            val pos = if (current) change.position else change.previousPosition
            sum += pos
            count++
        }
    }

    if (count == 0) {
        return Offset.Unspecified
    } else {
        return sum / count.toFloat()
    }
}

/**
 * Returns the mean distance of the same pointer set from its centroid. For (0,0) and (10,0) the
 * centre is (5,0), so it gives 5. With no such pointers it gives 0.
 */
fun averageDistance(event: PointerEvent, current: Boolean): Float {
    val center = averageOffset(event, current)
    if (center == Offset.Unspecified) {
        return 0.0F
    } else {
        val changes = event.changes
        var distance = 0.0F
        var count = 0

        for (i in 0 until changes.size) {
            val change = changes[i]
            if (change.pressed && change.previousPressed) {
                val position = if (current) change.position else change.previousPosition
                distance += (position - center).getDistance()
                count++
            }
        }

        // The count is never zero here, because a specified centre means at least one pointer
        // passed the same filter.
        return distance / count
    }
}

/**
 * Checks the permission for this app's own pid, uid and package.
 */
fun Context.checkOwnAppOp(permission: String): Int {
    return checkAppOp(
        permission,
        Process.myPid(),
        Process.myUid(),
        packageName
    )
}

// Returns -1 when the permission is denied, -2 when its app op is denied, else 0
fun Context.checkAppOp(permission: String, pid: Int, uid: Int, targetPackage: String?): Int =
    PermissionChecker.checkPermission(this, permission, pid, uid, targetPackage)

/**
 * The result packs two flags: 1 when the weight is at least W600, and 2 when textAlign is 1.
 * Both together give 3.
 */
fun computeSwipeDirection(weight: FontWeight, textAlign: Int): Int {
    // The threshold is 600, so W500 gives no bold flag and W700 sets it.
    val isBold = weight.weight.compareTo(FontWeight.W600.weight) >= 0
    val isVertical = textAlign == 1
    // The combined case is checked first, because isBold alone would otherwise return 1 before the
    // vertical flag is added.
    return when {
        isVertical && isBold -> 3
        isBold -> 1
        isVertical -> 2
        else -> 0
    }
}

@Composable
fun PlayIntentCard(
    state: PartnerInviteState?,
    actions: MatchInviteActions,
) {
    val sheetData = state?.let {
        val person: PlayIntentPerson = it.person
        // A null or blank nickname falls back to a fixed display name.
        val displayName = person.nickname?.takeIf { nickname -> nickname.isNotBlank() } ?: "球友"
        // Avatars on the app's own media hosts get the "/avatar200" suffix
        val avatarUrl = person.avatar?.trim()?.trimEnd('/')?.let { url ->
            if ((url.contains("://media.appsite.example") || url.contains("://share.appsite.example")) &&
                !url.contains("/avatar200")
            ) {
                // Trimming trailing slashes first keeps the result from holding a double slash.
                // For example, ".../a/" becomes ".../a/avatar200". The contains check keeps the
                // suffix from being added twice.
                url + "/avatar200"
            } else {
                url
            }
        }
        // A null state leaves sheetData null. Otherwise the fields are copied one-for-one, with a
        // fixed headline.
        MatchInviteSheetState(
            inviteeName = displayName,
            inviteeAvatar = avatarUrl,
            headline = "对方回复前你只能发一条，挑一场最合适的",
            loadingMatches = it.loadingMatches,
            matches = it.matches,
            selectedMatchId = it.selectedMatchId,
            note = it.note,
            sending = it.sending,
            error = it.error,
            offerVerification = it.offerVerification,
            confirmMessage = it.confirmMessage,
        )
    }
    MatchInviteScreens.renderSendConfirmDialog(confirm = sheetData, actions = actions)
}

/**
 * Int.MAX_VALUE is Compose's unbounded size. Vertical orientation checks only the height, and
 * every other orientation checks only the width.
 */
fun verifyScrollableConstraints(constraints: Constraints, orientation: Orientation) {
    if (orientation === Orientation.Vertical) {
        if (constraints.maxHeight == Int.MAX_VALUE) {
            throw IllegalStateException(
                "Vertically scrollable component was measured with an infinity maximum height constraints, which is disallowed. One of the common reasons is nesting layouts like LazyColumn and Column(Modifier.verticalScroll()). If you want to add a header before the list of items please add a header as a separate item() before the main items() inside the LazyColumn scope. There are could be other reasons for this to happen: your ComposeView was added into a LinearLayout with some weight, you applied Modifier.wrapContentSize(unbounded = true) or wrote a custom layout. Please try to remove the source of infinite constraints in the hierarchy above the scrolling container."
                    .toString()
            )
        }
    } else if (constraints.maxWidth == Int.MAX_VALUE) {
        throw IllegalStateException(
            "Horizontally scrollable component was measured with an infinity maximum width constraints, which is disallowed. One of the common reasons is nesting layouts like LazyRow and Row(Modifier.horizontalScroll()). If you want to add a header before the list of items please add a header as a separate item() before the main items() inside the LazyRow scope. There are could be other reasons for this to happen: your ComposeView was added into a LinearLayout with some weight, you applied Modifier.wrapContentSize(unbounded = true) or wrote a custom layout. Please try to remove the source of infinite constraints in the hierarchy above the scrolling container."
                .toString()
        )
    }
}

// drawRenderNode: Compose's graphics-layer drawing that R8 merged here; its targets are private to the library, so it is left to the library.

fun buildCategoryMap(): LinkedHashMap<NotificationCategory, Int> {
    // Each category starts at 0 in declaration order, so every key is present before any counting.
    return NotificationCategory.entries.associateWithTo(LinkedHashMap()) { 0 }
}

@Throws(IOException::class)
fun readFully(reader: Reader): String {
    val buffer = StringWriter()
    // The reader is read in 8 KiB chunks until read returns -1. An empty reader yields "",
    // IOException propagates, and the reader is not closed.
    val chunk = CharArray(8 * 1024)

    var charsRead: Int = reader.read(chunk)
    while (charsRead >= 0) {
        buffer.write(chunk, 0, charsRead)
        charsRead = reader.read(chunk)
    }

    return buffer.toString()
}

fun NotificationItem.classifyEventCategory(): NotificationCategory {
    // Null fields become empty strings. Locale.ROOT keeps lowercasing independent of the device
    // locale.
    val normalizedType: String = type?.trim()?.lowercase(Locale.ROOT) ?: ""
    val normalizedCategory: String = category?.trim()?.lowercase(Locale.ROOT) ?: ""

    // The result is MATCH if either the type is in ALL_TYPES or the category is in CATEGORIES.
    if (!NotificationTypes.ALL_TYPES.contains(normalizedType) && !NotificationTypes.CATEGORIES.contains(normalizedCategory)) {
        // Otherwise it is INTERACTION for a social type or for a category such as "Social " that
        // normalises to "social", and SYSTEM for everything else.
        return if (!NotificationTypes.SOCIAL_TYPES.contains(normalizedType) && normalizedCategory != "social")
            NotificationCategory.SYSTEM
        else
            NotificationCategory.INTERACTION
    } else {
        return NotificationCategory.MATCH
    }
}
