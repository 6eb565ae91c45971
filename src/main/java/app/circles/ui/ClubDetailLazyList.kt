/*
 * Fills a LazyColumn for one of three circle settings pages, chosen by selector: 0 lists pending
 * join requests, 1 lays out the profile editor rows, and any other value lays out the join policy
 * editor. Each row's content is a composable lambda that wraps a small lambda object carrying the
 * state and actions this instance was built with.
 */
package app.circles.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.internal.composableLambdaInstance
import app.cyrovia.ui.ItemKeyLambda
import com.cyrovia.app.model.Circle
import kotlin.jvm.internal.Lambda

/**
 * Builds the lazy column content of the circle settings screens; [selector] picks
 * the join request list (0), the profile editor (1) or the join policy editor.
 */
class ClubDetailLazyList(
    val state: CircleSettingsUiState,
    val actions: CircleSettingsActions,
    val selector: Int,
) : Lambda<Unit>(1), (LazyListScope) -> Unit {
    /**
     * Runs as the LazyColumn content builder and only registers items; each row's content is
     * composed later, when the list shows that row.
     */
    override fun invoke(LazyColumn: LazyListScope) {
        when (selector) {
            0 -> {
                val c: Circle? = state.circle
                val requests = state.requests
                // The note is added whenever the policy is anything but approval, including when
                // circle is null, because the safe call then yields null, which is not equal to
                // "approval".
                if (c?.joinPolicy != "approval") {
                    LazyColumn.item(key = "policy_note", content = CircleSettingsSingletons.policyNote)
                }
                // An empty request list gets one placeholder row instead of a header followed by
                // zero items.
                if (requests.isEmpty()) {
                    LazyColumn.item(key = "empty", content = CircleSettingsSingletons.emptyRequests)
                } else {
                    LazyColumn.item(
                        key = "requests_header",
                        content = composableLambdaInstance(-1991824393, true, CircleStateLambda(state, 2))
                    )
                    val size = requests.size
                    // One row per request. Keys and content types both come from ItemKeyLambda
                    // over the same list with different selectors, and every row shares one
                    // composable lambda that receives the item index.
                    LazyColumn.items(
                        count = size,
                        key = ItemKeyLambda(requests, 17),
                        contentType = ItemKeyLambda(requests, 18),
                        itemContent = composableLambdaInstance(
                            -1091073711,
                            true,
                            CircleRequestLambda(requests, actions, 1)
                        )
                    )
                }
            }
            // Profile editor rows come in a fixed order: avatar, name, description, facts, type
            // and save. Their keys must stay distinct within this branch because the lazy list
            // tracks rows by key.
            1 -> {
                LazyColumn.item(
                    key = "avatar",
                    content = composableLambdaInstance(-427028991, true, CircleSettingsItemLambda(state, actions, 0))
                )
                LazyColumn.item(
                    key = "name",
                    content = composableLambdaInstance(1896768248, true, CircleSettingsItemLambda(state, actions, 1))
                )
                LazyColumn.item(
                    key = "description",
                    content = composableLambdaInstance(-1143417031, true, CircleSettingsItemLambda(state, actions, 2))
                )
                LazyColumn.item(
                    key = "facts",
                    content = composableLambdaInstance(111364986, true, CircleSettingsItemLambda(state, actions, 4))
                )
                LazyColumn.item(
                    key = "type",
                    content = composableLambdaInstance(1366147003, true, CircleSettingsItemLambda(state, actions, 6))
                )
                LazyColumn.item(
                    key = "save",
                    content = composableLambdaInstance(-1674038276, true, CircleSettingsItemLambda(actions, state, 7))
                )
            }
            else -> {
                // The policy editor reuses the key "save" from branch 1; this cannot clash because
                // one invocation registers only one branch's items.
                LazyColumn.item(
                    key = "policy",
                    content = composableLambdaInstance(-1393902219, true, CircleSettingsItemLambda(state, actions, 9))
                )
                LazyColumn.item(
                    key = "save",
                    content = composableLambdaInstance(1924335454, true, CircleSettingsItemLambda(actions, state, 10))
                )
            }
        }
    }
}
