package com.cyrovia.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import app.theme.AppSizes
import app.theme.AppSpacing
import app.theme.LocalAppColors

/** The grey stand-in of one partner card while the list loads: an avatar circle beside two text bars. */
@Composable
fun PartnerCardSkeleton() {
    val colors = LocalAppColors.current
    Row(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(AppSpacing.md)).background(colors.surface).padding(AppSpacing.md),
        horizontalArrangement = Arrangement.spacedBy(AppSpacing.md),
    ) {
        Box(Modifier.size(AppSizes.skeletonAvatar).clip(CircleShape).background(colors.imagePlaceholder))
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(AppSpacing.skeletonGap)) {
            Box(Modifier.fillMaxWidth(0.4f).height(AppSizes.skeletonHeight).background(colors.imagePlaceholder))
            Box(Modifier.fillMaxWidth(0.8f).height(AppSizes.skeletonHeight).background(colors.imagePlaceholder))
        }
    }
}
