/*
 * A Compose screen that walks the user through a match diary, driven by DiaryViewModel's uiState.
 * The current plan step chooses the body: pick photos and a match, pick a template, write the text
 * with consent, then publish and share. Each button hands its action to the view model, and two
 * dialogs follow the state's exit and Xiaohongshu flags. drawDiaryCard renders the card bitmap
 * locally only on the Template and Share steps. The same bitmap is previewed and then passed to
 * publish and to every share action.
 */
package com.cyrovia.app.feature.diary

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import app.format.LocalTmTypography
import app.theme.LocalAppColors
import app.ui.components.ButtonVariant
import app.ui.components.ConfirmDialog
import app.ui.components.EditText
import app.ui.components.LocalToast
import app.ui.components.TmButton
import app.ui.components.TmChip
import app.ui.components.TmOptionRow
import app.ui.picker.rememberImagePicker
import coil.compose.AsyncImage
import components.AppTopBar
import diary.DiaryShareTarget
import diary.DiaryTemplate
import diary.DiaryUiState
import diary.PlanLabels
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The match diary (the profile tab's 打球日记, route "diary"), step by step as [DiaryViewModel]'s
 * plans go: photos and the match they belong to, the card's template, its title and notes with
 * the consent to publish, then publishing to the feed and sharing. [onClose] leaves the screen.
 */
@Composable
fun DiaryScreen(onClose: () -> Unit, viewModel: DiaryViewModel = hiltViewModel()) {
    val state by viewModel.uiState.collectAsState()
    val toast = LocalToast.current
    val context = LocalContext.current
    val colors = LocalAppColors.current
    val typography = LocalTmTypography.current
    // Every message the view model emits is shown as a toast for as long as this view model stays
    // the same.
    LaunchedEffect(viewModel) { viewModel.messages.collect { toast.show(it) } }
    // Any event closes the screen; its value is not read.
    LaunchedEffect(viewModel) { viewModel.events.collect { onClose() } }
    // System back goes to the view model's back step rather than leaving the screen directly.
    BackHandler { viewModel.back() }
    // The picker is titled and capped at 9 photos, and the chosen photos go to addPhotos.
    val picker = rememberImagePicker("选择这场球的照片", 9, viewModel::addPhotos)
    // The card is drawn for the steps that show it, again whenever what it shows changes.
    val card = remember(state.plan, state.photos, state.template, state.title, state.note, state.venue, state.duration, state.publishedAt, state.partnerUserIds) {
        // On Photos and Info the card stays null, so no bitmap is decoded or drawn for those
        // steps.
        if (state.plan == PlanLabels.Template || state.plan == PlanLabels.Share) drawDiaryCard(context, state) else null
    }
    Column(Modifier.fillMaxSize()) {
        AppTopBar("打球日记", onBack = viewModel::back)
        Column(Modifier.weight(1f).fillMaxWidth().verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            // The counter is ordinal + 1, so the second plan entry shows as "2/N".
            // PLAN_TITLES.getValue throws for a plan without a title there.
            Text(if (state.showMatchPicker) "选择球局" else "${state.plan.ordinal + 1}/${PlanLabels.entries.size} ${PLAN_TITLES.getValue(state.plan)}", style = typography.title3)
            // The match picker stands in for the step until a match is picked or it is closed (back).
            if (state.showMatchPicker) {
                // Loading is checked first, so an empty list that is still loading shows the
                // loading text, not "no matches".
                when {
                    state.matchesLoading -> Text("加载中…", color = colors.textSecondary)
                    state.matchOptions.isEmpty() -> Text("还没有打过的球局", color = colors.textSecondary)
                    else -> state.matchOptions.forEach { option ->
                        TmOptionRow(option.title, { viewModel.selectMatch(option) }, description = option.subtitle, showCheckmark = true, selected = option == state.selectedMatch)
                    }
                }
                // The no-match row is always offered, even while loading, and it selects null.
                TmOptionRow("不关联球局", { viewModel.selectMatch(null) }, showChevron = false)
            } else when (state.plan) {
                PlanLabels.Photos -> {
                    // The row shows the chosen match's title, or a prompt when none is chosen.
                    TmOptionRow("关联球局", viewModel::openMatchPicker, value = state.selectedMatch?.title ?: "选择球局")
                    Text("照片 ${state.photos.size}/9（第一张是封面）", color = colors.textSecondary)
                    state.photos.forEachIndexed { index, uri ->
                        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            AsyncImage(uri, "照片 ${index + 1}", Modifier.size(72.dp), contentScale = ContentScale.Crop)
                            // The first photo is the cover, so only later photos can be made the
                            // cover.
                            if (index > 0) TmButton("设为封面", { viewModel.makeCover(index) }, variant = ButtonVariant.Text)
                            TmButton("删除", { viewModel.removePhoto(index) }, variant = ButtonVariant.Text)
                        }
                    }
                    // The add button disappears at 9 photos, the same cap the picker uses.
                    if (state.photos.size < 9) TmButton("添加照片", picker::launch, Modifier.fillMaxWidth(), variant = ButtonVariant.Secondary)
                }
                PlanLabels.Template -> {
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // Each template needs a name in TEMPLATE_NAMES, because getValue throws
                        // NoSuchElementException otherwise.
                        DiaryTemplate.entries.forEach { template ->
                            TmChip(TEMPLATE_NAMES.getValue(template), state.template == template, { viewModel.selectTemplate(template) })
                        }
                    }
                    // A null card draws nothing here.
                    CardPreview(card)
                }
                PlanLabels.Info -> {
                    EditText("diary_title", state.title, viewModel::setTitle, "标题")
                    EditText("diary_venue", state.venue, viewModel::setVenue, "场地")
                    EditText("diary_duration", state.duration, viewModel::setDuration, "时长")
                    EditText("diary_note", state.note, viewModel::setNote, "写点什么", singleLine = false)
                    // A chip counts as selected when the partner's id is in partnerUserIds, and
                    // tapping it toggles that id.
                    if (state.partners.isNotEmpty()) {
                        Text("一起打球的球友", color = colors.textSecondary)
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            state.partners.forEach { partner ->
                                TmChip(partner.nickname, partner.userId in state.partnerUserIds, { viewModel.togglePartner(partner.userId) })
                            }
                        }
                    }
                    // The whole row toggles consent. The checkbox has no handler of its own and
                    // only shows the state.
                    Row(Modifier.clickable { viewModel.setConsent(!state.consentChecked) }, verticalAlignment = Alignment.CenterVertically) {
                        Checkbox(state.consentChecked, null)
                        // The text turns to the danger colour when consentError is set.
                        Text("照片中如有他人，我已征得对方同意", color = if (state.consentError) colors.danger else colors.textSecondary)
                    }
                }
                PlanLabels.Share -> {
                    CardPreview(card)
                    // Sharing is offered only after publishing; before that, only the publish
                    // button shows.
                    if (state.published) {
                        Text("已发布到动态", style = typography.bodyStrong)
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            DiaryShareTarget.entries.forEach { target ->
                                TmButton(
                                    if (target == DiaryShareTarget.Moments) "分享到朋友圈" else "分享给微信好友",
                                    { card?.let { viewModel.share(target, it) } }, Modifier.weight(1f),
                                    variant = ButtonVariant.Secondary, loading = state.shareBusy == target,
                                )
                            }
                        }
                        TmButton("发到小红书", { card?.let(viewModel::shareToXiaohongshu) }, Modifier.fillMaxWidth(), variant = ButtonVariant.Secondary)
                        TmButton("完成", viewModel::requestClose, Modifier.fillMaxWidth(), variant = ButtonVariant.Text)
                    } else {
                        // Publishing receives the bitmap drawn for this step.
                        TmButton("发布到动态", { card?.let(viewModel::publish) }, Modifier.fillMaxWidth(), loading = state.publishing)
                    }
                }
            }
        }
        // The next button is hidden on the last step and while the match picker is open.
        if (state.plan != PlanLabels.Share && !state.showMatchPicker) {
            TmButton(
                "下一步", viewModel::next, Modifier.fillMaxWidth().padding(16.dp),
                enabled = when (state.plan) {
                    PlanLabels.Photos -> state.photos.isNotEmpty()
                    PlanLabels.Info -> state.title.isNotBlank()
                    else -> true
                },
            )
        }
    }
    // Shown whenever the state asks to exit; confirming calls confirmExit and cancelling calls
    // dismissExit.
    ConfirmDialog(state.requestingExit, "放弃这篇日记？", "放弃", viewModel::confirmExit, viewModel::dismissExit, message = "已选的照片和填写的内容不会保存")
    // The guide shows whenever xhsGuide is non-null.
    ConfirmDialog(state.xhsGuide != null, "发到小红书", "打开小红书", viewModel::openXiaohongshu, viewModel::dismissXhsGuide, message = "卡片已保存，打开小红书选择它即可发布")
}

/**
 * Shows the card scaled to the full width, or nothing while no card has been drawn.
 */
@Composable
private fun CardPreview(card: Bitmap?) {
    if (card != null) Image(card.asImageBitmap(), "日记卡片", Modifier.fillMaxWidth(), contentScale = ContentScale.FillWidth)
}

/**
 * Step titles for the header counter; every plan value the screen can reach needs an entry here.
 */
private val PLAN_TITLES = mapOf(PlanLabels.Photos to "选照片", PlanLabels.Template to "选模板", PlanLabels.Info to "写日记", PlanLabels.Share to "发布与分享")

/**
 * Only Magazine has a name, and that is also the only layout drawDiaryCard draws.
 */
private val TEMPLATE_NAMES = mapOf(DiaryTemplate.Magazine to "杂志")

/**
 * The diary card (1080 × 1440, as the publish step uploads it) in the magazine template: the cover
 * photo above, then the title, the date, venue and duration, the note and the partners named.
 */
private fun drawDiaryCard(context: Context, state: DiaryUiState): Bitmap {
    // A fresh bitmap each time, drawn at a fixed 1080 × 1440 whatever the screen size.
    val card = Bitmap.createBitmap(1080, 1440, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(card)
    canvas.drawColor(0xFFF7F4EE.toInt())
    // A cover that cannot be opened or decoded becomes null, and the card is drawn without a
    // photo.
    val cover = state.photos.firstOrNull()?.let { uri ->
        runCatching { context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) } }.getOrNull()
    }
    // Worked example: a 3000 × 2000 cover gives scale = max(0.36, 0.45) = 0.45, so a 2400 × 2000
    // source rectangle is taken at left 300, top 0 and scaled into 1080 × 900.
    if (cover != null && cover.width > 0 && cover.height > 0) {
        // Centre-cropped to the card's width and the upper 900 pixels.
        val scale = maxOf(1080f / cover.width, 900f / cover.height)
        val w = (1080 / scale).toInt()
        val h = (900 / scale).toInt()
        val left = (cover.width - w) / 2
        val top = (cover.height - h) / 2
        canvas.drawBitmap(cover, Rect(left, top, left + w, top + h), Rect(0, 0, 1080, 900), Paint(Paint.FILTER_BITMAP_FLAG))
    }
    // The text positions are baselines, all starting 60 px from the left edge; the title sits at
    // 1000.
    val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFF1B1B1B.toInt(); textSize = 72f; isFakeBoldText = true }
    canvas.drawText(state.title, 60f, 1000f, paint)
    paint.apply { textSize = 36f; isFakeBoldText = false; color = 0xFF5A5A5A.toInt() }
    // publishedAt is read as epoch milliseconds.
    val date = SimpleDateFormat("yyyy.MM.dd", Locale.CHINA).format(Date(state.publishedAt))
    // Blank parts are dropped, so with no venue only the date and the duration are joined by " ·
    // ".
    canvas.drawText(listOf(date, state.venue, state.duration).filter { it.isNotBlank() }.joinToString(" · "), 60f, 1070f, paint)
    paint.apply { textSize = 40f; color = 0xFF1B1B1B.toInt() }
    // The note wraps every 24 characters, up to four lines.
    state.note.lines().flatMap { it.chunked(24) }.take(4).forEachIndexed { i, line -> canvas.drawText(line, 60f, 1160f + i * 56f, paint) }
    // Only selected partners are named, in the order of the partners list, as "@name" separated by
    // spaces.
    val partners = state.partners.filter { it.userId in state.partnerUserIds }.joinToString(" ") { "@" + it.nickname }
    if (partners.isNotEmpty()) {
        paint.apply { textSize = 36f; color = 0xFF2E6B4F.toInt() }
        // Drawn at the bottom baseline, 1400, and skipped when no partner is selected.
        canvas.drawText(partners, 60f, 1400f, paint)
    }
    return card
}
