/*
 * Captures the sheet flags, copy callback, delete and report action references and serializer,
 * then renders FeedUiHelpers.OwnerActionSheet with every value passed unchanged and in constructor
 * order.
 */
package app.feed2

import androidx.compose.runtime.Composable
import app.coach.ui2.CoachActionReference2
import com.cyrovia.app.ui.feed.FeedUiHelpers

class ActionSheetContent(private val showPin: Boolean, private val isPinned: Boolean, private val isOwn: Boolean, private val canReport: Boolean, private val onCopy: () -> Unit, private val deleteAction: CoachActionReference2, private val reportAction: CoachActionReference2, private val serializer: kotlinx.serialization.f_2) {
    @Composable
    operator fun invoke() {
        FeedUiHelpers.OwnerActionSheet(showPin, isPinned, isOwn, canReport, onCopy, deleteAction, reportAction, serializer)
    }
}
