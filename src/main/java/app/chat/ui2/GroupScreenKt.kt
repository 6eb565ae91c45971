/*
 * Renders a group detail page in Compose: a top bar with a group menu, then one scrolling column
 * with an optional activity list, a horizontal member row and an announcement card. The caller
 * passes in all data, in-flight ids and callbacks. The only local state here is the scroll
 * position, an announcement draft and each activity card's open image index. Signup state flows
 * from GroupDetailScreen through ActivityList, which works out a busy flag for each activity, down
 * to ActivityCard's buttons. Image and avatar URLs on the media hosts get a size suffix added
 * before they are shown.
 */
package app.chat.ui2

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import app.circles.ui.CircleFormatter
import app.circles.ui.AnnouncementEditor
import app.circles.ui.GroupMenu
import app.circles.ui.GroupMenuButton
import app.circles.ui.GroupNoticeCard
import app.circles.ui.showImageCount
import app.ui.gallery.ImageViewer
import app.ui.media.ViewerImage
import app.theme.AppSpacing
import app.format.Dimens
import app.ui.support.MiscHelpers
import urls.normalizeMediaUrl
import app.theme.AppShapes
import app.theme.LocalAppColors
import app.theme.LocalAppTypography
import app.format.emphasized
import app.ui.components.AppDialog
import app.ui.components.Avatar
import app.ui.components.ButtonSize
import app.ui.components.ButtonVariant
import app.ui.components.ContentCard
import app.ui.components.NetworkImage
import app.ui.components.PrimaryButton
import app.ui.components.SectionHeader
import app.ui.components.TmDivider
import components.AppTopBar
import com.cyrovia.app.data.repository.CircleActivity

// Width of a member cell in the member row.
val sectionSpacing = Dimens.memberAvatarSize + AppSpacing.sectionGap

/**
 * Shows an announcement editing dialog that keeps the draft in a saveable state and leaves saving
 * to AnnouncementEditor through the group actions.
 */
@Composable
fun EditAnnouncementDialog(
    announcement: String?,
    isSaving: Boolean,
    onDismiss: () -> Unit,
    groupActions: GroupDetailActions,
    visible: Boolean
) {
    // The draft is keyed on announcement and visible, so it resets to the current announcement
    // whenever either changes, such as each time the dialog reopens. A null announcement starts an
    // empty draft.
    val draft = rememberSaveable(announcement, visible) { mutableStateOf(announcement ?: "") }
    AppDialog(
        visible = visible,
        // The dialog cannot be dismissed while a save is in progress.
        onDismiss = { if (!isSaving) onDismiss() },
        title = "编辑群公告"
    ) {
        // The editor shares the same draft state object, so what it edits is the text this dialog
        // keeps across recompositions.
        AnnouncementEditor(draft, isSaving, onDismiss, groupActions)
    }
}

/**
 * Lays out the group detail page and only routes the caller's data and callbacks to each section;
 * it holds no loading or signup state of its own.
 */
@Composable
fun GroupDetailScreen(
    title: String,
    members: List<ChatMemberUi>,
    totalMemberCount: Int,
    announcement: String?,
    announcementUpdatedAt: String?,
    activities: List<CircleActivity>,
    announcementEditable: Boolean,
    isAdmin: Boolean,
    joiningActivityId: String?,
    cancelingActivityId: String?,
    mySignedUpActivityIds: Set<String>,
    onBack: () -> Unit,
    onViewAllMembers: () -> Unit,
    onEditAnnouncement: () -> Unit,
    onMemberClick: (String) -> Unit,
    signupActions: ActivitySignupActions,
    onCancelActivitySignup: (CircleActivity) -> Unit,
    groupActions: GroupDetailActions,
    menu: GroupMenu
) {
    val colors = LocalAppColors.current
    val type = LocalAppTypography.current
    // One scroll state is shared by the scrolling content column and the top bar, which gets
    // scrolled = true as soon as the content leaves the top.
    val scrollState = rememberScrollState()
    Column(Modifier.fillMaxSize()) {
        // A blank title falls back to a fixed default label.
        AppTopBar(
            title = title.ifBlank {
                "群聊详情"
            },
            onBack = onBack,
            scrolled = scrollState.value > 0,
            actions = { GroupMenuButton(menu) }
        )
        Column(
            Modifier
                .fillMaxSize()
                .verticalScroll(scrollState)
                .padding(horizontal = AppSpacing.screenPadding, vertical = AppSpacing.contentGap),
            verticalArrangement = Arrangement.spacedBy(AppSpacing.sectionGap)
        ) {
            // When there are no activities, the whole activity section is left out, header
            // included.
            if (activities.isNotEmpty()) {
                Column(verticalArrangement = Arrangement.spacedBy(AppSpacing.itemGap)) {
                    SectionHeader("最新活动")
                    ContentCard(modifier = Modifier.fillMaxWidth()) {
                        ActivityList(
                            activities = activities,
                            joiningActivityId = joiningActivityId,
                            cancelingActivityId = cancelingActivityId,
                            mySignedUpActivityIds = mySignedUpActivityIds,
                            signupActions = signupActions,
                            onCancelActivitySignup = onCancelActivitySignup,
                            groupActions = groupActions
                        )
                    }
                }
            }
            Column(verticalArrangement = Arrangement.spacedBy(AppSpacing.itemGap)) {
                // The header compares loaded members with the total, so 8 loaded out of 30 reads
                // "8/30". The list may hold fewer than the total, and tapping the header asks for
                // the full list.
                val headerText = "群成员 · ${members.size}/$totalMemberCount"
                SectionHeader(headerText, Modifier.clickable(onClick = onViewAllMembers))
                if (members.isEmpty()) {
                    Text(text = "暂无成员信息", color = colors.textSecondary, style = type.body)
                } else {
                    LazyRow(horizontalArrangement = Arrangement.spacedBy(AppSpacing.contentGap)) {
                        // Each member cell has the fixed width sectionSpacing, so long member
                        // lists scroll sideways instead of wrapping.
                        items(members) { member -> MemberItem(member, onMemberClick) }
                    }
                }
            }
            Column(verticalArrangement = Arrangement.spacedBy(AppSpacing.itemGap)) {
                // When formatTimestampRelative returns null, the header is shown without a
                // subtitle.
                val noticeTimestamp = CircleFormatter.formatTimestampRelative(announcementUpdatedAt)
                val noticeSubtitle = if (noticeTimestamp != null) "更新于 $noticeTimestamp" else null
                SectionHeader("群公告", subtitle = noticeSubtitle)
                ContentCard(modifier = Modifier.fillMaxWidth()) {
                    GroupNoticeCard(
                        announcement = announcement,
                        editable = announcementEditable,
                        onEditAnnouncement = onEditAnnouncement,
                        isAdmin = isAdmin
                    )
                }
            }
        }
    }
}

/**
 * Shows one activity: a thumbnail that opens a full-screen viewer, then title, details and signup
 * count, then action buttons whose handlers ActivityList supplies.
 */
@Composable
fun ActivityCard(
    activity: CircleActivity,
    canJoin: Boolean,
    isSignedUp: Boolean,
    onParticipate: () -> Unit,
    onUnparticipate: () -> Unit,
    onManageSignups: () -> Unit
) {
    val colors = LocalAppColors.current
    val typography = LocalAppTypography.current
    // Holds the index of the image open in the viewer, or null when it is closed. It uses plain
    // remember, so it is not restored after the card leaves composition.
    val selectedPreviewIndex = remember { mutableStateOf<Int?>(null) }
    val images = activity.imageUrls
    Column(verticalArrangement = Arrangement.spacedBy(AppSpacing.cardGap)) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(AppSpacing.contentGap),
            verticalAlignment = Alignment.Top
        ) {
            if (images.isNotEmpty()) {
                // Tapping the thumbnail always opens the viewer at the first image, index 0.
                Box(
                    Modifier
                        .size(Dimens.activityImageSize)
                        .clip(AppShapes.image)
                        .clickable(onClickLabel = "查看活动图片") { selectedPreviewIndex.value = 0 }
                ) {
                    // For a media host URL ending in /abc, the preview becomes /abc/feed480. A URL
                    // that already contains /feed480, or is on any other host, stays as it is.
                    val firstImage = images.firstOrNull()
                    // Media host images are shown in their feed-sized variant.
                    val previewUrl = normalizeMediaUrl(firstImage)?.let { url ->
                        if ((url.contains("://media.courtapp.example") || url.contains("://share.courtapp.example")) &&
                            !url.contains("/feed480")
                        ) {
                            "$url/feed480"
                        } else {
                            url
                        }
                    }
                    // If normalizeMediaUrl returns null, the raw first URL is passed on unchanged.
                    NetworkImage(previewUrl ?: images.firstOrNull(), "活动图片", Modifier.fillMaxSize())
                    // The count badge appears only with two or more images and always shows the
                    // first position, for example "1/3".
                    if (images.size > 1) {
                        showImageCount(
                            "1/${images.size}",
                            Modifier.align(Alignment.TopEnd).padding(AppSpacing.small)
                        )
                    }
                }
            }
            Column(
                Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(AppSpacing.small)
            ) {
                Text(
                    text = activity.title,
                    color = colors.textPrimary,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = typography.title
                )
                // Blank detail text becomes null, so no empty line takes up space under the title.
                val details = CircleFormatter.joinNonBlankDetails(activity).takeIf { it.isNotBlank() }
                if (details != null) {
                    Text(
                        text = details,
                        color = colors.textSecondary,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = typography.body
                    )
                }
                val signupCount = CircleFormatter.formatSignupCount(activity)
                Text(text = signupCount, color = colors.textTertiary, style = emphasized(typography.caption))
            }
        }
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(AppSpacing.cardGap, Alignment.End),
            verticalAlignment = Alignment.Top
        ) {
            // canJoin is false while this activity is being joined or canceled, which hides the
            // signup management button.
            if (canJoin) {
                PrimaryButton(
                    text = "报名成员",
                    onClick = onManageSignups,
                    variant = ButtonVariant.Tonal,
                    size = ButtonSize.S
                )
            }
            // A signed-up user sees only the cancel button; everyone else sees the join button in
            // its open or full state.
            if (isSignedUp) {
                PrimaryButton(
                    text = "取消报名",
                    onClick = onUnparticipate,
                    variant = ButtonVariant.Tonal,
                    size = ButtonSize.S
                )
            } else {
                val maxParticipants = activity.maxParticipants
                // Capacity counts only when maxParticipants is positive, so null or 0 means no
                // limit. With a maximum of 10 and 10 participants the button reads full and is
                // disabled; with a maximum of 0 and 50 participants it stays open.
                val reachedCapacity =
                    maxParticipants != null &&
                        maxParticipants > 0 &&
                        activity.participantCount >= maxParticipants
                PrimaryButton(
                    text =
                        if (reachedCapacity) {
                            "已满"
                        } else {
                            "报名"
                        },
                    onClick = onParticipate,
                    variant = ButtonVariant.Secondary,
                    size = ButtonSize.S,
                    enabled = !reachedCapacity
                )
            }
        }
    }
    // The viewer is composed only while an index is set, and it lists every image, not just the
    // thumbnail.
    val selectedIndex = selectedPreviewIndex.value
    if (selectedIndex != null) {
        val previewItems = images.map { image ->
            val url = normalizeMediaUrl(image) ?: image
            // Each viewer item pairs the preview1080 variant from buildMediaUrl with the
            // normalized URL. When buildMediaUrl returns null it falls back to the normalized URL,
            // and when normalizeMediaUrl returns null the raw string is used.
            ViewerImage(MiscHelpers.run { url.buildMediaUrl("preview1080") } ?: url, url)
        }
        // Closing the viewer clears the index; the last argument is true only when there is more
        // than one image.
        ImageViewer(
            previewItems,
            selectedIndex,
            { selectedPreviewIndex.value = null },
            images.size > 1
        )
    }
}

/**
 * Shows one member as an avatar and a one-line name in a fixed-width cell that opens the member's
 * profile when tapped.
 */
@Composable
fun MemberItem(
    member: ChatMemberUi,
    onClick: (String) -> Unit
) {
    // A missing userId becomes empty, which turns off the click, so onClick never gets a blank id.
    val userId = member.userId ?: ""
    val displayName = member.nickname.orEmpty()
    // A null or blank nickname falls back to a default label, and that label is used for both the
    // avatar and the text.
    val name = if (displayName.isBlank()) {
        "球友"
    } else {
        displayName
    }
    Column(
        Modifier
            .width(sectionSpacing)
            .clickable(enabled = userId.isNotBlank(), onClickLabel = "看主页") { onClick(userId) },
        verticalArrangement = Arrangement.spacedBy(AppSpacing.itemGap),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Media host avatars are shown in their small sized variant.
        val avatarUrl = member.avatarUrl?.takeIf { it.isNotBlank() }?.let { rawUrl ->
            val trimmed = rawUrl.trim().trimEnd('/')
            if ((trimmed.contains("://media.courtapp.example") || trimmed.contains("://share.courtapp.example")) &&
                !trimmed.contains("/avatar200")
            ) {
                "$trimmed/avatar200"
            } else {
                trimmed
            }
        }
        Avatar(avatarUrl, name, Dimens.memberAvatarSize)
        Text(
            text = name,
            color = LocalAppColors.current.textSecondary,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = LocalAppTypography.current.caption
        )
    }
}

/** The group's activities, one card each, divided by lines; an activity being joined or left can't be acted on again. */
@Composable
fun ActivityList(
    activities: List<CircleActivity>,
    joiningActivityId: String?,
    cancelingActivityId: String?,
    mySignedUpActivityIds: Set<String>,
    signupActions: ActivitySignupActions,
    onCancelActivitySignup: (CircleActivity) -> Unit,
    groupActions: GroupDetailActions,
) {
    Column(verticalArrangement = Arrangement.spacedBy(AppSpacing.cardGap)) {
        // A divider goes only between cards, so n activities get n minus 1 dividers.
        activities.forEachIndexed { index, activity ->
            if (index > 0) TmDivider()
            // An activity counts as busy when its id matches either the joining or the canceling
            // id passed in by the caller.
            val busy = activity.id == joiningActivityId || activity.id == cancelingActivityId
            // Join and cancel taps are ignored while the activity is busy, and the manage-signups
            // button is hidden then because canJoin is false.
            ActivityCard(
                activity = activity,
                canJoin = !busy,
                isSignedUp = activity.id in mySignedUpActivityIds,
                onParticipate = { if (!busy) signupActions.onSignup(activity) },
                onUnparticipate = { if (!busy) onCancelActivitySignup(activity) },
                onManageSignups = { groupActions.onManageSignups(activity) },
            )
        }
    }
}
