/*
 * Shows the splash ad screen. It starts one splash ad load, follows the view model's UI state, and
 * chooses what to draw for each state. Idle shows a blank gradient box. Ready with no ad shows the
 * same box and exits at once. Ready with an ad fills the screen with its media, an ad label and a
 * skip ring that counts down five seconds, plus a details prompt only when a redirect URL exists.
 * The countdown end, the skip tap and the missing-ad case all go through completeOnce with one
 * remembered flag, so onSplashComplete runs at most once.
 */
package app.feed

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.cyrovia.app.data.repository.AppHelpers
import com.cyrovia.app.feature.ads.SplashAdViewModel
import ads.SplashAdUiState
import app.action.ActionFunction
import components.labelText
import app.format.Dimens
import app.format.Gradients
import app.format.StatusBarTheme
import app.format.TmShapes
import app.format.Typography
import kotlinx.coroutines.delay
import app.theme.AppSizes
import app.theme.AppSpacing
import feedback.ClickFeedback
import util.safeClickable

val padding = Dimens.Dp2Alt

/**
 * 开屏广告界面
 */
@Composable
fun SplashContent(
    onSplashComplete: () -> Unit,
    viewModel: SplashAdViewModel = viewModel()
) {
    // Collection stops while the lifecycle is below STARTED, and each new state recomposes the
    // when below.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val context = LocalContext.current
    // 防止重复调用 onSplashComplete
    val hasCompleted = remember { mutableStateOf(false) }
    // 加载开屏广告
    LaunchedEffect(Unit) {
        // Keyed on Unit, so the load starts once each time this screen enters composition, not on
        // every recomposition.
        viewModel.loadSplashAd()
    }
    when (val state = uiState) {
        SplashAdUiState.Idle -> LoadingSplashContent()
        is SplashAdUiState.Ready -> if (state.ad == null) {
            // The callback runs in an effect rather than in the composable body, which may run
            // many times; hasCompleted still guards it.
            LaunchedEffect(Unit) {
                completeOnce(onSplashComplete, hasCompleted)
            }
            LoadingSplashContent()
        }
        else {
            val ad = state.ad
            // 广告倒计时（秒）
            var countdown by remember { mutableIntStateOf(5) }
            // Keyed on ad.id, so a new ad restarts both the reporting and the counting. If the
            // screen leaves composition, the delay is cancelled and this path never reaches
            // completeOnce.
            LaunchedEffect(ad.id) {
                // 记录广告展示
                viewModel.reportImpression(ad.id)
                // 倒计时结束后进入主界面
                while (countdown > 0) {
                    delay(1000)
                    // Starting from 5, five one-second delays bring it to 0, about five seconds in
                    // all.
                    countdown--
                }
                completeOnce(onSplashComplete, hasCompleted)
            }
            // Read once into a local val so that the null-or-empty checks below can narrow it for
            // use inside their branches.
            val redirectUrl = ad.redirectUrl
            Box(
                modifier = Modifier.fillMaxSize()
                    .background(Gradients.DefaultColor)
                    .then(
                        if (!redirectUrl.isNullOrEmpty()) {
                            // The whole screen becomes the tap target. Each tap builds an
                            // ActionFunction from the view model, the ad, the context, the URL and
                            // 1, then invokes it.
                            Modifier.safeClickable(
                                onClick = { ActionFunction(viewModel, ad, context, redirectUrl, 1)() },
                                feedback = ClickFeedback.None,
                                onClickLabel = "了解详情"
                            )
                        } else {
                            // An empty Modifier leaves the chain without any click handling.
                            Modifier
                        }
                    )
            ) {
                // 广告图像
                AppHelpers.MediaContent(
                    mediaUrl = ad.mediaUrl,
                    contentDescription = ad.name,
                    mediaType = ad.mediaType,
                    sourceUrl = ad.mediaFileName,
                    modifier = Modifier.fillMaxSize(),
                    autoPlay = true
                )
                // Pinned to the top start and pushed below the status bar inset before the spacing
                // is added.
                showAdLabel(
                    Modifier.align(Alignment.TopStart)
                        .windowInsetsPadding(WindowInsets.statusBars)
                        .padding(start = AppSpacing.screenEdge, top = AppSpacing.small)
                        .heightIn(min = AppSizes.buttonHeightSmall)
                        .wrapContentSize()
                )
                // Gets the current countdown on each recomposition, so its ring shrinks every
                // second; a tap completes through the same flag.
                showSkipButton(
                    countdown = countdown,
                    onClick = { completeOnce(onSplashComplete, hasCompleted) },
                    modifier = Modifier.align(Alignment.TopEnd)
                        .windowInsetsPadding(WindowInsets.statusBars)
                        .padding(top = AppSpacing.small, end = AppSpacing.screenEdge)
                )
                // 点击了解详情
                if (!redirectUrl.isNullOrEmpty()) {
                    // enabled is always true here, which gives the larger height, the wider
                    // padding and bodyStrong text.
                    showDetailsButton(
                        modifier = Modifier.align(Alignment.BottomCenter)
                            .windowInsetsPadding(WindowInsets.navigationBars)
                            .padding(bottom = AppSpacing.extraLarge * 2),
                        enabled = true
                    )
                }
            }
        }
    }
}

@Composable
fun LoadingSplashContent() {
    // Wraps a plain gradient box, with no indicator, in tmTheme using the current dark-theme
    // value.
    StatusBarTheme.tmTheme(true, StatusBarTheme.LocalDarkTheme.current) {
        Box(modifier = Modifier.fillMaxSize().background(Gradients.DefaultColor))
    }
}

/**
 * 显示“广告”标签
 */
@Composable
fun showAdLabel(modifier: Modifier) {
    Box(
        modifier = modifier
    ) {
        labelText("广告")
    }
}

/**
 * 显示详细信息按钮
 */
@Composable
fun showDetailsButton(
    modifier: Modifier,
    enabled: Boolean
) {
    // enabled chooses the minimum height and the horizontal padding; clip comes before background
    // so the overlay takes the button shape.
    Box(
        modifier = modifier.then(Modifier)
            .heightIn(min = if (enabled) AppSizes.buttonHeightLarge else AppSizes.buttonHeightSmall)
            .clip(TmShapes.buttonShape)
            .background(Gradients.OverlayColor)
            .padding(
                horizontal = if (enabled) AppSpacing.large else AppSpacing.small,
                vertical = AppSpacing.extraSmall
            ),
        contentAlignment = Alignment.Center
    ) {
        // Disabled text uses callout passed through Typography.resetTextStyle instead of
        // bodyStrong.
        val style = if (enabled) {
            StatusBarTheme.LocalTmTypography.current.bodyStrong
        } else {
            Typography.resetTextStyle(StatusBarTheme.LocalTmTypography.current.callout)
        }
        Text(
            text = "点击了解详情 ›",
            color = Gradients.TertiaryColor,
            style = style
        )
    }
}

/**
 * 显示带倒计时进度环的跳过按钮
 */
@Composable
fun showSkipButton(
    countdown: Int,
    onClick: () -> Unit,
    modifier: Modifier
) {
    val isDarkTheme = StatusBarTheme.LocalDarkTheme.current
    val accentColor = StatusBarTheme.LocalColorScheme.current.accent
    val textColor = Gradients.TertiaryColor
    val trackColor = textColor.copy(alpha = 0.3f)
    // Starts at 1 and animates to 0.8 in dark theme or back to 1 in light theme; its value sets
    // the arc alpha only in dark theme.
    val pulse = remember { Animatable(1.0f) }
    LaunchedEffect(isDarkTheme) {
        pulse.animateTo(if (isDarkTheme) 0.8f else 1f)
    }
    // 跳过按钮描述（中文）
    val description = "跳过 $countdown"
    // 剩余时间占总时长（5 秒）的比例
    val progress = countdown.toFloat() / 5
    // Accessibility reads the click label with the countdown and announces the number as state.
    // The inner Text is cleared so the word is not read twice.
    Box(
        modifier = modifier
            .safeClickable(onClick = onClick, onClickLabel = description)
            .semantics { stateDescription = countdown.toString() }
            .size(AppSizes.skipButtonSize)
            .clip(CircleShape)
            .background(Gradients.OverlayColor)
            .drawBehind {
                val stroke = Stroke(width = 2.dp.toPx())
                // A full circle drawn in text color at 30% alpha serves as the track under the
                // arc.
                drawCircle(color = trackColor, style = stroke)
                // A start angle of -90 degrees puts the arc's start at the top. Countdown 3 gives
                // progress 0.6 and a 216-degree clockwise sweep, and countdown 0 draws no arc.
                drawArc(
                    color = accentColor.copy(alpha = if (isDarkTheme) pulse.value else 1f),
                    startAngle = -90f,
                    sweepAngle = 360f * progress,
                    useCenter = false,
                    style = stroke
                )
            },
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = "跳过",
            modifier = Modifier.clearAndSetSemantics { },
            color = textColor,
            style = StatusBarTheme.LocalTmTypography.current.caption.copy(
                fontWeight = StatusBarTheme.LocalTmTypography.current.bodyStrong.fontWeight
            )
        )
    }
}

/**
 * 仅在首次调用时执行 [onComplete]
 */
fun completeOnce(onComplete: () -> Unit, hasCompleted: MutableState<Boolean>) {
    // The flag is set before onComplete runs, so any later call does nothing, even one made from
    // inside onComplete.
    if (!hasCompleted.value) {
        hasCompleted.value = true
        onComplete()
    }
}
