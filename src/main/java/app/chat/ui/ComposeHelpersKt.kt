package app.chat.ui

import android.app.AppOpsManager
import android.content.Context
import android.graphics.Canvas
import android.os.Binder
import android.os.Build
import android.os.Process
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.runtime.Composable
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerEvent
import androidx.compose.ui.unit.Constraints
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
import q1.n0

@JvmField
var primaryHolder: w1.f_2? = null
@JvmField
var secondaryHolder: w1.f_2? = null
@JvmField
var initialized = false

/**
 * Only pointers pressed in both the previous and current event count, so a finger just going down
 * or lifting never shifts the centroid. Pointers at (0,0) and (10,20) give (5,10).
 */
fun averageOffset(event: PointerEvent, current: Boolean): Offset {
    val changes = event.changes
    var sum = Offset.Zero
    var count = 0

    for (i in 0 until changes.size) {
        val change = changes[i]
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
 * This is the mean distance of the counted pointers from their centroid. (0,0) and (10,0) give 5.
 * It is 0 when no pointer counts.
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

        // count is above zero here because the same filter produced a specified centroid.
        return distance / count
    }
}

fun Context.checkOwnAppOp(permission: String): Int {
    return checkAppOp(
        permission,
        Process.myPid(),
        Process.myUid(),
        packageName
    )
}

// Returns -1 when the permission is denied, -2 when its app op is denied, else 0
fun Context.checkAppOp(permission: String, pid: Int, uid: Int, targetPackage: String?): Int {
    if (checkPermission(permission, pid, uid) == -1) {
        return -1
    } else {
        val op: String? = r3.i_2.d(permission)
        // With no app op for the permission, the permission grant alone decides.
        if (op == null) {
            return 0
        } else {
            var packageToCheck = targetPackage
            // Without a target package, the uid's first package is checked. A uid with no packages
            // counts as denied.
            if (packageToCheck == null) {
                val packagesForUid: Array<String>? = packageManager.getPackagesForUid(uid)
                if (packagesForUid == null || packagesForUid.size <= 0) {
                    return -1
                }

                packageToCheck = packagesForUid[0]
            }

            val mode: Int
            // When checking this app itself, API 29+ checks the calling uid first and then this
            // uid. A non-zero mode from either gives -2.
            if (Process.myUid() == uid && Objects.equals(packageName, packageToCheck)) {
                if (Build.VERSION.SDK_INT >= 29) {
                    val manager: AppOpsManager = r3.j.c(this)
                    val callerMode: Int = r3.j.a(manager, op, Binder.getCallingUid(), packageToCheck)
                    if (callerMode == 0) {
                        mode = r3.j.a(manager, op, uid, r3.j.b(this))
                    } else {
                        mode = callerMode
                    }

                    if (mode != 0) {
                        return -2
                    }

                    return 0
                } else {
                    mode = r3.i_2.c(r3.i_2.a(this, AppOpsManager::class.java), op, packageToCheck)
                    if (mode != 0) {
                        return -2
                    }

                    return 0
                }
            } else {
                mode = r3.i_2.c(r3.i_2.a(this, AppOpsManager::class.java), op, packageToCheck)
                if (mode != 0) {
                    return -2
                } else {
                    return 0
                }
            }
        }
    }
}

/**
 * The result packs two flags: 1 when weight.b is at least w2.k_2.c.b, and 2 when textAlign is 1.
 * Both together give 3.
 */
fun computeSwipeDirection(weight: w2.k_2, textAlign: Int): Int {
    val isBold = weight.b.compareTo(w2.k_2.c.b) >= 0
    val isVertical = textAlign == 1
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
        // A null or blank nickname falls back to the default label.
        val displayName = person.nickname?.takeIf { nickname -> nickname.isNotBlank() } ?: "球友"
        // Avatars on the app's own media hosts get the "/avatar200" suffix
        val avatarUrl = person.avatar?.trim()?.trimEnd('/')?.let { url ->
            if ((url.contains("://media.appsite.example") || url.contains("://share.appsite.example")) &&
                !url.contains("/avatar200")
            ) {
                // Trailing slashes were trimmed above, so this never yields "//". The contains
                // check keeps the suffix from being added twice.
                url + "/avatar200"
            } else {
                url
            }
        }
        MatchInviteSheetState(
            playerName = displayName,
            playerAvatarUrl = avatarUrl,
            sourceLabel = "对方回复前你只能发一条，挑一场最合适的",
            loading = it.loadingMatches,
            matches = it.matches,
            selectedMatchId = it.selectedMatchId,
            note = it.note,
            sending = it.sending,
            error = it.error,
            verifying = it.offerVerification,
            confirmPreview = it.confirmMessage,
            visible = true,
        )
    }
    // A null state passes null sheet data.
    MatchInviteScreens.renderSendConfirmDialog(matchInviteSheet = sheetData, actions = actions)
}

fun verifyScrollableConstraints(constraints: Constraints, orientation: Orientation) {
    if (orientation === Orientation.Vertical) {
        // Int.MAX_VALUE is the unbounded constraint. Only the scrolled axis must be bounded.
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

/**
 * Nothing is drawn when node.q is set. Every save or clip opened below is closed after
 * impl.r(canvas) in reverse order: clip, then shadow, then the software-canvas save.
 */
fun drawRenderNode(scope: s1.e_2, node: t1.b_2) {
    val canvas: q1.t_2 = scope.c0().g()
    val parentNode = scope.c0().c as t1.b_2?
    val impl: t1.d_2 = node.a
    if (node.q) {
        return
    } else {
        if (!impl.f()) {
            try {
                node.e()
            } catch (e: Throwable) {
            }
        }

        node.a()
        val hasShadow: Boolean = impl.G() > 0.0F
        if (hasShadow) {
            canvas.r()
        }

        val nativeCanvas: Canvas = q1.e_2.a(canvas)
        val hardwareAccelerated: Boolean = nativeCanvas.isHardwareAccelerated
        if (!hardwareAccelerated) {
            // Software canvas: apply position, alpha and transform by hand
            nativeCanvas.save()
            val topLeft: Long = node.r_4
            // node.r_4 packs left in the high 32 bits and top in the low 32. For example,
            // 0x0000000A_00000014 gives left 10 and top 20.
            val left: Float = (topLeft shr 32).toInt().toFloat()
            val top: Float = (topLeft and 0xffffffffL).toInt().toFloat()
            val size: Long = node.s
            // node.s packs width and height the same way, so right is left plus width and bottom
            // is top plus height.
            val right: Float = (size shr 32).toInt() + left
            val bottom: Float = (size and 0xffffffffL).toInt() + top
            val alpha: Float = impl.alpha
            val blendMode: Int = impl.I()
            if (!(alpha < 1.0F) && blendMode == 3 && impl.o() != 1) {
                nativeCanvas.save()
            } else {
                // The paint is cached on the node and reused on later software draws.
                var paint: q1.i_2? = node.n
                if (paint == null) {
                    paint = q1.r_2.g()
                    node.n = paint
                }

                paint.c(alpha)
                paint.d(blendMode)
                paint.f(null)
                nativeCanvas.saveLayer(left, top, right, bottom, paint.a)
            }

            nativeCanvas.translate(left, top)
            nativeCanvas.concat(impl.F())
        }

        val clipToOutline: Boolean
        // A hardware canvas clips only when node.m is set. A software canvas also clips when
        // impl.b() holds.
        if (!node.m && (hardwareAccelerated || !impl.b())) {
            clipToOutline = false
        } else {
            clipToOutline = true
        }

        if (clipToOutline) {
            canvas.e()
            val outline: q1.l0_2 = node.c()
            if (outline is q1.j0_2) {
                q1.t_2.t(canvas, outline.a)
            } else if (outline is q1.k0_2) {
                // The path is cached on the node and rewound before reuse, so earlier outlines
                // never accumulate.
                var path: q1.k_2? = node.l
                if (path != null) {
                    path.a.rewind()
                } else {
                    path = q1.r_2.h()
                    node.l = path
                }

                n0.b(path, outline.a)
                canvas.i(path)
            } else if (outline is q1.i0_2) {
                canvas.i(outline.a)
            }
        }

        if (parentNode != null) {
            // Record this layer as a child dependency of the parent layer
            val tracker: b0.w_2 = parentNode.p
            // Dependencies may only be recorded while the parent's tracker is tracking. Otherwise
            // this throws.
            if (!tracker.a) {
                throw IllegalArgumentException("Only add dependencies during a tracking")
            }

            val dependencies = tracker.d as r.c0_2?
            if (dependencies != null) {
                dependencies.a(node)
            } else if ((tracker.b as t1.b_2?) != null) {
                r.i0_2.a
                val dependencySet = r.c0_2()
                val previous = tracker.b as t1.b_2
                dependencySet.a(previous)
                dependencySet.a(node)
                tracker.d = dependencySet
                tracker.b = null
            } else {
                tracker.b = node
            }

            val oldDependencies = tracker.e as r.c0_2?
            val isNewDependency: Boolean
            // node.o is bumped only when the earlier record (the set in tracker.e, or the single
            // node in tracker.c) does not match this node. A match on tracker.c clears it.
            if (oldDependencies != null) {
                isNewDependency = !oldDependencies.j(node)
            } else if ((tracker.c as t1.b_2?) !== node) {
                isNewDependency = true
            } else {
                tracker.c = null
                isNewDependency = false
            }

            if (isNewDependency) {
                node.o++
            }
        }

        impl.r(canvas)
        if (clipToOutline) {
            canvas.n()
        }

        if (hasShadow) {
            canvas.f()
        }

        if (!hardwareAccelerated) {
            nativeCanvas.restore()
        }
    }
}

fun buildCategoryMap(): LinkedHashMap<NotificationCategory, Int> {
    // Every category starts at 0, in enum declaration order.
    return NotificationCategory.entries.associateWithTo(LinkedHashMap()) { 0 }
}

@Throws(IOException::class)
fun readFully(reader: Reader): String {
    val buffer = StringWriter()
    val chunk = CharArray(8 * 1024)

    var charsRead: Int = reader.read(chunk)
    // read returns -1 only at end of stream. A zero-length read just loops again.
    while (charsRead >= 0) {
        buffer.write(chunk, 0, charsRead)
        charsRead = reader.read(chunk)
    }

    return buffer.toString()
}

fun NotificationItem.classifyEventCategory(): NotificationCategory {
    // A null type or category becomes "", so the set lookups never see null.
    val normalizedType: String = type?.trim()?.lowercase(Locale.ROOT) ?: ""
    val normalizedCategory: String = category?.trim()?.lowercase(Locale.ROOT) ?: ""

    // A known match type or category wins first. Otherwise a social type or the "social" category
    // gives INTERACTION, and anything else is SYSTEM.
    if (!NotificationTypes.ALL_TYPES.contains(normalizedType) && !NotificationTypes.CATEGORIES.contains(normalizedCategory)) {
        return if (!NotificationTypes.SOCIAL_TYPES.contains(normalizedType) && normalizedCategory != "social")
            NotificationCategory.SYSTEM
        else
            NotificationCategory.INTERACTION
    } else {
        return NotificationCategory.MATCH
    }
}
