/*
 * Adds two items to a lazy list for the circles plaza: a header row with a search field and a
 * create button, then a horizontally scrolling tab strip. Both read the shared CirclesPlazaState
 * and send user input back through CircleListActions, so this extension only renders state and
 * holds none of its own.
 */
package app.circles.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import app.theme.AppSpacing
import app.ui.common.plusIcon
import app.ui.components.AppButton
import app.ui.components.ButtonSize
import app.ui.components.ButtonVariant
import app.ui.components.SearchField

fun LazyListScope.CreateCircleContent(
    uiState: CirclesPlazaState,
    actions: CircleListActions,
) {
    item {
        Row(
            modifier = Modifier.padding(horizontal = AppSpacing.screenHorizontal),
            horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            SearchField(
                keyword = uiState.query,
                onKeywordChange = actions.onQueryChange,
                modifier = Modifier.weight(1f),
                placeholder = "搜索球圈名称、城市",
                enabled = uiState.status == CirclesPlazaStatus.Content,
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
            )
            AppButton(
                text = "创建",
                onClick = actions.onCreate,
                variant = ButtonVariant.Tonal,
                size = ButtonSize.M,
                icon = plusIcon(),
            )
        }
    }
    item {
        LazyRow(
            contentPadding = PaddingValues(horizontal = AppSpacing.xs),
            horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm),
        ) {
            // The tabs are emitted inside this nested row, so they scroll sideways as a single
            // item of the outer list.
            circleTabItems(uiState, actions)
        }
    }
}
