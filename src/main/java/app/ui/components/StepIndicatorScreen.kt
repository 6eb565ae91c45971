/*
 * Draws a step progress card: a column holding an animated track, whose ball moves to the current
 * step, and a caption naming that step. StepCard bounds the requested step and builds its label
 * and semantics. It then lays out the column node by hand, setting measure policy, locals, key
 * hash and modifier before emitting the track box and caption. There is no skip check, so each
 * restart redraws the card, and the restart scope replays the original step value.
 */
package app.ui.components

import androidx.compose.animation.core.SnapSpec
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.materialize
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import app.design.AppLocals
import app.design.AppTypography
import app.design.TextStyles
import app.theme.AppColors
import app.theme.AppSpacing
import app.ui.steps.StepRestartLambda
import app.ui.steps.StepTrackLambda
import com.cyrovia.app.data.repository.AppHelpers

object StepIndicatorScreen {

    fun StepCard(steps: List<String>, currentStep: Int, `$composer`: Composer, `$changed`: Int) {
        `$composer`.startRestartGroup(24539229)
        val colors = `$composer`.consume(AppLocals.LocalAppColors) as AppColors
        val lastIndex = steps.size - 1
        // For an empty list the upper bound becomes 0 rather than -1, keeping the bounds ordered;
        // with three steps they are 0..2.
        val safeIndex = AppHelpers.clamp(currentStep, 0, if (lastIndex < 0) 0 else lastIndex)
        // The label shows the one-based step number, then the step name. The name is empty when
        // the index is outside the list, as it is for an empty list.
        val label = "第 " + (safeIndex + 1) + " 步 · " +
            (if (safeIndex >= 0 && safeIndex <= steps.lastIndex) steps[safeIndex] else "").toString()
        val base = Modifier
        val fullWidth = base.fillMaxWidth(1.0f)
        val horizontal = AppSpacing.screenPadding
        val gap = AppSpacing.s
        val cardModifier = fullWidth.padding(horizontal = horizontal, vertical = gap)
            .semantics(true, SemanticsDescriptionLambda(label, safeIndex, steps))
        val measurePolicy = columnMeasurePolicy(
            Arrangement.spacedBy(gap), Alignment.CenterHorizontally, `$composer`, 6
        )
        val keyHash = `$composer`.compoundKeyHash
        val localMap = `$composer`.currentCompositionLocalMap
        val materialized = `$composer`.materialize(cardModifier)
        val factory = ComposeUiNode.Constructor
        `$composer`.startReusableNode()
        // A node is created on first composition, and later passes reuse the existing one.
        if (`$composer`.inserting) {
            `$composer`.createNode(factory)
        } else {
            `$composer`.useNode()
        }
        Updater<ComposeUiNode>(`$composer`).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
        Updater<ComposeUiNode>(`$composer`).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
        val setKeyHash = ComposeUiNode.SetCompositeKeyHash
        // The key hash is written only on insert or when it differs from the one remembered last
        // time.
        if (`$composer`.inserting || `$composer`.rememberedValue() != keyHash) {
            `$composer`.updateRememberedValue(keyHash)
            `$composer`.apply(keyHash, setKeyHash)
        }
        Updater<ComposeUiNode>(`$composer`).set(materialized, ComposeUiNode.SetModifier)
        val reducedMotion = `$composer`.consume(AppLocals.LocalReducedMotion) as Boolean
        // With reduced motion the ball jumps straight to the step; otherwise it springs toward it.
        val ballPosition = animateFloatAsState(
            safeIndex.toFloat(),
            if (reducedMotion) SnapSpec<Float>() else spring<Float>(dampingRatio = 0.8f, stiffness = 438.6f),
            "tmStepBall",
            `$composer`,
            3136,
            20
        )
        BoxWithConstraints(
            base.fillMaxWidth(1.0f).height(IndicatorPadding),
            Alignment.Center,
            false,
            composableLambda(
                `$composer`, 772451089, true,
                StepTrackLambda(steps, ballPosition, reducedMotion, safeIndex, colors)
            ),
            `$composer`,
            3126,
            4
        )
        val labelStyle = TextStyles.labelStyle(
            (`$composer`.consume(AppLocals.LocalAppTypography) as AppTypography).caption
        )
        Text(
            label, null, colors.textSecondary, 0L, 0L, null, 0L, 0, false, 0, 0, labelStyle,
            `$composer`, 0, 0, 65530
        )
        // Closes the column node opened by startReusableNode, which makes the track box and
        // caption its children.
        `$composer`.endNode()
        `$composer`.endRestartGroup()?.updateScope(StepRestartLambda(steps, currentStep, `$changed`))
    }
}

/**
 * Height of the box that holds the step track.
 */
val IndicatorPadding = 10.dp
