/*
 * Shows a fixed loading placeholder of two skeleton cards, inset by the screen margin and
 * separated by the standard item gap.
 */
package app.partner

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.cyrovia.app.ui.components.PartnerCardSkeleton
import app.theme.AppSpacing

/**
 * 加载中的骨架占位：两张骨架卡片。
 */
@Composable
internal fun PartnerSkeletonContent() {
    Column(
        modifier = Modifier.padding(horizontal = AppSpacing.screenHorizontal),
        verticalArrangement = Arrangement.spacedBy(AppSpacing.itemGap),
    ) {
        repeat(2) {
            PartnerCardSkeleton()
        }
    }
}
