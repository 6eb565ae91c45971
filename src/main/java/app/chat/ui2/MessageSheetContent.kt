/*
 * Renders the options of a message attachment sheet as stacked rows inside a caller's column. The
 * three media rows always appear and share one subtitle and selection flag. Three more rows are
 * added only when their flags are true, each in a fixed order and wired to its own callback.
 */
package app.chat.ui2

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.icons.Icons
import androidx.compose.runtime.Composable
import app.ui.classsession.ClassSessionHelpers
import app.ui.components.ComposeHelpers
import common.TextUnits

/**
 * Flags decide which optional rows appear, and callbacks run when a row is clicked. The sheet
 * keeps no state of its own.
 */
internal data class MessageSheetContent(
    val subtitle: String,
    val selected: Boolean,
    val hasCreator: Boolean,
    val canCreateMatch: Boolean,
    val canPostEvent: Boolean,
    val onPickImage: () -> Unit,
    val onTakePhoto: () -> Unit,
    val onPickVideo: () -> Unit,
    val onCreateMatch: () -> Unit,
    val onStartMatch: () -> Unit,
    val onPostEvent: () -> Unit,
) {
    /**
     * Declared as a ColumnScope extension, so it can only be invoked with a column receiver, and
     * the rows stack in that column.
     */
    @Composable
    operator fun ColumnScope.invoke() {
        ComposeHelpers.SheetOptionItem(
            title = "图片",
            subtitle = subtitle,
            icon = Icons.Outlined.Image,
            onClick = onPickImage,
            showChevron = false,
            selected = selected
        )
        ComposeHelpers.SheetOptionItem(
            title = "拍摄",
            subtitle = subtitle,
            icon = Icons.Outlined.CameraAlt,
            onClick = onTakePhoto,
            showChevron = false,
            selected = selected
        )
        ComposeHelpers.SheetOptionItem(
            title = "视频",
            subtitle = subtitle,
            icon = Icons.Outlined.VideoLibrary,
            onClick = onPickVideo,
            showChevron = false,
            selected = selected
        )
        // The match invitation row and the match start row use the same tennis icon but different
        // callbacks, and both may show at once.
        if (hasCreator) {
            ComposeHelpers.SheetOptionItem(
                title = "约一场",
                subtitle = "发一张球局邀请卡",
                icon = ClassSessionHelpers.rememberSportsTennisIcon(),
                onClick = onCreateMatch,
                showChevron = false
            )
        }
        if (canCreateMatch) {
            ComposeHelpers.SheetOptionItem(
                title = "发起约球",
                subtitle = "在球圈里发起一场球局",
                icon = ClassSessionHelpers.rememberSportsTennisIcon(),
                onClick = onStartMatch,
                showChevron = false
            )
        }
        if (canPostEvent) {
            ComposeHelpers.SheetOptionItem(
                title = "发布活动",
                subtitle = "圈主、管理员可以发布",
                icon = TextUnits.rememberPostIcon(),
                onClick = onPostEvent,
                showChevron = false
            )
        }
    }
}
