/*
 * Builds composable content lambdas for region picking, a privacy-load error card, profile tag
 * rows and the profile hero. Each builder takes data and callbacks and returns a lambda that a
 * caller's Column, FlowRow or AnimatedVisibility scope runs. The region builders report a choice
 * only through onSelect, as All, City or Province. They show a count subtitle that falls back to a
 * no-public text when the count is zero or less. The hero takes following and follower counts from
 * stats when present, and from the document otherwise; likes are 0 without stats.
 */
package app.partner

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Verified
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.format.Dimens
import app.format.LocalTmTypography
import app.profile.ui.ProfileActions
import app.profile.ui.ProfileStatsRow
import app.profile.ui.ProfileTag
import app.profile.ui.ballTagNames
import app.theme.AppColors
import app.theme.AppSpacing
import app.ui.components.BadgeTone
import app.ui.components.TmButton
import app.ui.components.TmButtonSize
import app.ui.components.TmButtonVariant
import app.ui.components.TmSeparator
import app.ui.components.TmTag
import com.cyrovia.app.data.appwrite.UserDocument
import com.cyrovia.app.model.DashboardStats

// Card listing the nationwide option and, when known, the user's own city
fun regionScopeCardContent(
    selection: RegionSelection,
    summary: RegionSummary?,
    onSelect: (RegionSelection) -> Unit
): @Composable ColumnScope.() -> Unit = {
    val nationwideSubtitle = if (summary != null) {
        // A null summary means the counts are unknown, so the nationwide row gets no subtitle at
        // all rather than the zero-count text. For example, publicCount 12 gives the 12-person
        // text and 0 gives the no-public text.
        if (summary.publicCount > 0) "共 ${summary.publicCount} 人公开" else "暂无公开"
    } else {
        null
    }
    val nationwideSelected = selection == RegionSelection.All
    RegionOptionRow(
        title = "全国",
        selected = nationwideSelected,
        onClick = remember(onSelect) { { onSelect(RegionSelection.All) } },
        subtitle = nationwideSubtitle
    )
    val myCity = summary?.myCity
    if (myCity != null) {
        // The separator appears only between two rows, so with no myCity the card holds the
        // nationwide row alone.
        TmSeparator(inset = false)
        val citySubtitle = if (myCity.publicCount > 0) "${myCity.publicCount} 人公开" else "暂无公开"
        // Both rows read their selected state from the same selection value: this one through
        // isCitySelected with myCity.id, the nationwide row through equality with All.
        val citySelected = isCitySelected(selection, myCity.id)
        // remember is keyed on onSelect and myCity, so the click lambda is rebuilt only when one
        // of them changes.
        RegionOptionRow(
            title = myCity.name,
            selected = citySelected,
            onClick = remember(onSelect, myCity) { { onSelect(RegionSelection.City(myCity.id)) } },
            badge = "你在这",
            subtitle = citySubtitle
        )
    }
}

// Expanded province: one row per city, then a row for the whole province
fun provinceCitiesContent(
    province: PartnerRegionProvince,
    selection: RegionSelection,
    onSelect: (RegionSelection) -> Unit
): @Composable AnimatedVisibilityScope.() -> Unit = {
    Column {
        // Rows follow the order of province.cities; an empty list leaves only the whole-province
        // row.
        for (city in province.cities) {
            val subtitle = if (city.publicCount > 0) "${city.publicCount} 人公开" else "暂无公开"
            val selected = isCitySelected(selection, city.id)
            RegionOptionRow(
                title = city.name,
                selected = selected,
                onClick = remember(onSelect, city) { { onSelect(RegionSelection.City(city.id)) } },
                subtitle = subtitle,
                indented = true
            )
        }
        // This row is selected only for a Province selection whose id matches. Its title prefixes
        // the trimmed fullName, and its onClick is not remembered, so each recomposition creates a
        // new lambda.
        RegionOptionRow(
            title = "整个${province.fullName.trim()}",
            selected = selection is RegionSelection.Province && selection.provinceId == province.id,
            onClick = { onSelect(RegionSelection.Province(province.id)) },
            indented = true
        )
    }
}

/**
 * Shows a title, then the given message or a fallback network text when message is null, then a
 * retry button that calls onRetry directly.
 */
fun privacyLoadErrorContent(
    colors: AppColors,
    message: String?,
    onRetry: () -> Unit
): @Composable ColumnScope.() -> Unit = {
    Column(verticalArrangement = Arrangement.spacedBy(AppSpacing.sm)) {
        Text(
            text = "隐私设置没加载出来",
            color = colors.textPrimary,
            style = LocalTmTypography.current.title
        )
        Text(
            text = message ?: "网络不太稳定，请稍后重试",
            color = colors.textSecondary,
            style = LocalTmTypography.current.body
        )
        TmButton(
            text = "重试",
            onClick = onRetry,
            variant = TmButtonVariant.Tonal,
            size = TmButtonSize.S
        )
    }
}

/**
 * The opt-in is needed because FlowRowScope belongs to the experimental layout API.
 */
@OptIn(ExperimentalLayoutApi::class)
fun profileTagsRowContent(
    tags: List<ProfileTag>,
    caption: String?,
    colors: AppColors
): @Composable FlowRowScope.() -> Unit = {
    for (tag in tags) {
        // Branch order decides the look: a verified tag becomes the checkmark icon even if its
        // label is a ball name. Ball names then override the tag's own tone with BadgeTone.Ball.
        when {
            tag.isVerified -> Icon(
                imageVector = Icons.Filled.Verified,
                contentDescription = "已实名",
                modifier = Modifier.align(Alignment.CenterVertically).size(Dimens.badgeIconSize),
                tint = colors.brand
            )
            tag.label in ballTagNames -> TmTag(tag.label, Modifier.align(Alignment.CenterVertically), BadgeTone.Ball)
            else -> TmTag(tag.label, Modifier.align(Alignment.CenterVertically), tag.tone)
        }
    }
    if (caption != null) {
        // The caption follows all tags, limited to one line and centered vertically with them.
        Text(
            text = caption,
            modifier = Modifier.align(Alignment.CenterVertically),
            color = colors.textSecondary,
            maxLines = 1,
            style = LocalTmTypography.current.body
        )
    }
}

// Same tag row as on the profile, tinted for the hero background
@OptIn(ExperimentalLayoutApi::class)
fun heroTagsRowContent(
    tags: List<ProfileTag>,
    caption: String?,
    colors: AppColors
): @Composable FlowRowScope.() -> Unit = {
    for (tag in tags) {
        when {
            // Same branching as the profile row, but the icon uses onBrand so it stays visible on
            // the brand-colored hero.
            tag.isVerified -> Icon(
                imageVector = Icons.Filled.Verified,
                contentDescription = "已实名",
                modifier = Modifier.align(Alignment.CenterVertically).size(Dimens.badgeIconSize),
                tint = colors.onBrand
            )
            tag.label in ballTagNames -> TmTag(tag.label, Modifier.align(Alignment.CenterVertically), BadgeTone.Ball)
            else -> TmTag(tag.label, Modifier.align(Alignment.CenterVertically), tag.tone)
        }
    }
    if (caption != null) {
        // The caption uses onBrand at 0.8 alpha so it reads as secondary against the hero.
        Text(
            text = caption,
            modifier = Modifier.align(Alignment.CenterVertically),
            color = colors.onBrand.copy(alpha = 0.8f),
            maxLines = 1,
            style = LocalTmTypography.current.body
        )
    }
}

// Live dashboard stats win over the counts stored on the user document
fun profileHeroContent(
    document: UserDocument,
    actions: ProfileActions,
    stats: DashboardStats?
): @Composable ColumnScope.() -> Unit = {
    TmButton(
        text = "编辑资料",
        onClick = actions.onEditProfile,
        modifier = Modifier.padding(top = AppSpacing.xs),
        variant = TmButtonVariant.Tonal,
        size = TmButtonSize.S
    )
    ProfileStatsRow(
        following = if (stats != null) stats.followingCount else document.following_count,
        followers = if (stats != null) stats.followersCount else document.followers_count,
        likes = if (stats != null) stats.likesReceivedTotal else 0,
        onFollowingClick = actions.onOpenFollowing,
        onFollowersClick = actions.onOpenFollowers,
        onDarkBackground = true
    )
}
