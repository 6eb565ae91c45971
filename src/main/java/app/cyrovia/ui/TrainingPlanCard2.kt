/*
 * Composable body of a training plan card, built as nested layout nodes inside one outer column.
 * The column holds a header row with a weighted title column and a status tag, and a progress row
 * with a ring and the day details. It also holds an optional check-in button when selectedDay is
 * set and an optional syncing row when completed is true. Every node follows the same emission
 * sequence, and each d0() or Z() is matched by a later r(true) or r(false), so adding or removing
 * a node means moving both ends together.
 */
package app.cyrovia.ui

import app.dispatch.t1_2
import app.dispatch.w1_2
import app.format.Dimens
import app.format.TmTypography
import kotlin.jvm.internal.Lambda
import app.theme.AppSpacing
import app.theme.ColorScheme
import app.theme.Sizes
import app.ui.components.ButtonSize
import app.ui.components.ButtonVariant
import app.ui.components.StatusTagKt
import app.ui.components.TabBarKt
import app.ui.components.TagTone
import app.ui.components.TmProgressRingKt

/**
 * palette is the typography and uiState the colour scheme used by every text here; width goes
 * straight to TmProgressRing; selectedDay both gates the check-in button and is passed to
 * PlanDayProgress.
 */
class TrainingPlanCard2(
    @JvmField val selectedDay: Int?,
    @JvmField val completed: Boolean,
    @JvmField val status: FeedbackNavOptions,
    @JvmField val header: ParsedPlan?,
    @JvmField val subtitle: TrainingPlanSummary,
    @JvmField val palette: TmTypography,
    @JvmField val uiState: ColorScheme,
    @JvmField val width: Float,
    @JvmField val dayCount: Int,
    @JvmField val completedDays: Set<Int>,
    @JvmField val isToday: Boolean,
    @JvmField val onClick: Function1<Int, Unit>,
) : Lambda<Any>(3), Function3<Any?, Any?, Any?, Any> {

    override fun invoke(o1: Any?, o2: Any?, o3: Any?): Any {
        val scope = o1 as a0.b0_2
        val composer = o2 as x0.m_2
        val changed = (o3 as Number).toInt()
        // Nothing changed and the composer can skip this group.
        if ((changed and 0x51) == 16 && (composer as x0.p).G()) {
            (composer as x0.p).T()
        } else {
            val start = j1.b_2.n
            val columnPolicy = a0.y_2.a(a0.j.g(AppSpacing.md), start, composer, 0)
            val composerImpl = composer as x0.p
            val columnKeyHash = composerImpl.P
            val columnLocals = composerImpl.n()
            val modifierBase = j1.m_2.b
            val columnModifier = j1.a_2.c(modifierBase, composer)
            // factory, the setters read below and modifierBase are obtained once and reused by
            // every node in this card.
            val factory = i2.j.b
            // Outer column node.
            composerImpl.d0()
            if (composerImpl.O) {
                composerImpl.m(factory)
            } else {
                composerImpl.m0()
            }
            val setMeasurePolicy = i2.j.g
            x0.d_2.W(columnPolicy, setMeasurePolicy, composer)
            val setLocals = i2.j.f
            x0.d_2.W(columnLocals, setLocals, composer)
            val setKeyHash = i2.j.j
            // The key hash is written only when O is true or when P() differs from the hash read
            // before d0(); the same check repeats for each node below.
            if (composerImpl.O || composerImpl.P() != columnKeyHash) {
                of.a_2.u(columnKeyHash, composerImpl, columnKeyHash, setKeyHash)
            }
            val setModifier = i2.j.d
            x0.d_2.W(columnModifier, setModifier, composer)

            // Header row with the title block and the status tag.
            val centerAlignment = j1.b_2.k
            val headerPolicy = t1_2.b(a0.j.g(AppSpacing.sm), centerAlignment, composer, 48)
            val headerKeyHash = composerImpl.P
            val headerLocals = composerImpl.n()
            val headerModifier = j1.a_2.c(modifierBase, composer)
            // Opens the header row inside the outer column; it is closed by the second r(true),
            // after the status tag.
            composerImpl.d0()
            if (composerImpl.O) {
                composerImpl.m(factory)
            } else {
                composerImpl.m0()
            }
            x0.d_2.W(headerPolicy, setMeasurePolicy, composer)
            x0.d_2.W(headerLocals, setLocals, composer)
            if (composerImpl.O || composerImpl.P() != headerKeyHash) {
                of.a_2.u(headerKeyHash, composerImpl, headerKeyHash, setKeyHash)
            }
            x0.d_2.W(headerModifier, setModifier, composer)

            // Title block taking the remaining row width.
            val titleWeight = w1_2.a(1.0f)
            val titlePolicy = a0.y_2.a(a0.j.g(Dimens.titleGap), start, composer, 0)
            val titleKeyHash = composerImpl.P
            val titleLocals = composerImpl.n()
            val titleModifier = j1.a_2.c(titleWeight, composer)
            composerImpl.d0()
            if (composerImpl.O) {
                composerImpl.m(factory)
            } else {
                composerImpl.m0()
            }
            x0.d_2.W(titlePolicy, setMeasurePolicy, composer)
            x0.d_2.W(titleLocals, setLocals, composer)
            if (composerImpl.O || composerImpl.P() != titleKeyHash) {
                of.a_2.u(titleKeyHash, composerImpl, titleKeyHash, setKeyHash)
            }
            x0.d_2.W(titleModifier, setModifier, composer)
            // Fallback order: header?.title, then subtitle.title if it is not blank, then "训练计划".
            // For example, a null header with subtitle.title "  " gives "训练计划".
            val headerText = header?.title ?: subtitle.title.takeUnless { it.isBlank() } ?: "训练计划"
            t0.j0_2.b(headerText, null, uiState.ball, 0L, 0L, null, 0L, 2, false, 2, 0, palette.title1, composer, 0, 3120, 55290)
            // Same chain for the summary but without the blank check, so an empty summaryStats is
            // shown as empty text rather than "你的周计划".
            val summaryText = header?.summary ?: subtitle.summaryStats ?: "你的周计划"
            t0.j0_2.b(summaryText, null, uiState.onBall, 0L, 0L, null, 0L, 2, false, 2, 0, palette.body, composer, 0, 3120, 55290)
            // Closes the title column; the header row stays open for the tag.
            composerImpl.r(true)

            // The local status shadows the field, so the tone below reads this.status to reach the
            // enum value.
            val status = status.label
            // Ordinal 0 gives Clay, 1 gives Green and 2 gives Neutral; any further enum constant
            // would throw NoWhenBranchMatchedException here.
            val tone = when (this.status.ordinal) {
                0 -> TagTone.Clay
                1 -> TagTone.Green
                2 -> TagTone.Neutral
                else -> throw NoWhenBranchMatchedException()
            }
            StatusTagKt.StatusTag(status, null, tone, null, composer, 0, 10)
            // Closes the header row.
            composerImpl.r(true)

            // Progress row with the ring and the day details.
            val bottomAlignment = j1.b_2.l
            val progressPolicy = t1_2.b(a0.j.g(AppSpacing.lg), bottomAlignment, composer, 48)
            val progressKeyHash = composerImpl.P
            val progressLocals = composerImpl.n()
            val progressModifier = j1.a_2.c(modifierBase, composer)
            composerImpl.d0()
            if (composerImpl.O) {
                composerImpl.m(factory)
            } else {
                composerImpl.m0()
            }
            x0.d_2.W(progressPolicy, setMeasurePolicy, composer)
            x0.d_2.W(progressLocals, setLocals, composer)
            if (composerImpl.O || composerImpl.P() != progressKeyHash) {
                of.a_2.u(progressKeyHash, composerImpl, progressKeyHash, setKeyHash)
            }
            x0.d_2.W(progressModifier, setModifier, composer)
            val ringSize = Sizes.progressRing
            val ringStroke = TrainingPlanCardsKt.ringStrokeWidth
            // Mode-0 PlanContentLambda with day set to dayCount, so the ring centre shows
            // completedDays.size over the plan's day count.
            val ringContent = f1.c_2.b(
                -1414109926,
                PlanContentLambda(completedDays, palette, uiState, dayCount),
                composer,
            )
            TmProgressRingKt.TmProgressRing(width, null, ringSize, ringStroke, 0L, 0L, ringContent, composer, 1575936, 50)
            val infoModifier = w1_2.a(1.0f)
            val day = selectedDay
            // day may be null here and PlanDayProgress receives it as is, while the button below
            // is skipped in that case.
            TrainingPlanCardsKt.PlanDayProgress(header, day, dayCount, infoModifier, composer, 8)
            // Closes the progress row before the optional sections, which sit directly in the
            // outer column.
            composerImpl.r(true)

            // This Z call pairs with the r(false) after the if, so the group stays balanced
            // whether or not the button is emitted.
            composerImpl.Z(1764644769)
            if (day != null) {
                val dayValue: Int = day
                val checkedIn = isToday
                // isToday selects both the text and the variant: false gives "打卡" with Primary,
                // and true gives "今日已打卡" with Tonal.
                val label = if (checkedIn) "今日已打卡" else "打卡"
                val mode = if (checkedIn) ButtonVariant.Tonal else ButtonVariant.Primary
                val size = ButtonSize.L
                val buttonModifier = androidx.compose.foundation.layout.d_2.b(modifierBase, 1.0f)
                composerImpl.Z(-782147524)
                val onDayClick = onClick
                // Reuse the remembered click action unless one of its inputs changed.
                val invalid = composerImpl.h(checkedIn) or composerImpl.g(onDayClick) or composerImpl.e(dayValue)
                var remembered = composerImpl.P()
                if (invalid || remembered === x0.l_2.a) {
                    // Function1 form: clicking calls onClick(dayValue) only while checkedIn is
                    // false. For example, selectedDay 3 with isToday false calls onClick(3), while
                    // isToday true makes the click do nothing.
                    remembered = DayToggleLambda(dayValue, onDayClick, checkedIn)
                    composerImpl.j0(remembered)
                }
                @Suppress("UNCHECKED_CAST")
                val onCheckIn = remembered as Function0<Unit>
                // Balances the Z call made just before the remembered lookup.
                composerImpl.r(false)
                TabBarKt.TabBadge(
                    label,
                    onCheckIn,
                    buttonModifier,
                    mode,
                    size,
                    false,
                    false,
                    null,
                    false,
                    false,
                    checkedIn,
                    composer,
                    24960,
                    3040,
                )
            }
            composerImpl.r(false)

            composerImpl.Z(1764661723)
            // The syncing row, a spinner followed by "同步中…", appears only when completed is true.
            if (completed) {
                val syncPolicy = t1_2.b(a0.j.g(AppSpacing.xs), bottomAlignment, composer, 48)
                val syncKeyHash = composerImpl.P
                val syncLocals = composerImpl.n()
                val syncModifier = j1.a_2.c(modifierBase, composer)
                composerImpl.d0()
                if (composerImpl.O) {
                    composerImpl.m(factory)
                } else {
                    composerImpl.m0()
                }
                x0.d_2.W(syncPolicy, setMeasurePolicy, composer)
                x0.d_2.W(syncLocals, setLocals, composer)
                if (composerImpl.O || composerImpl.P() != syncKeyHash) {
                    of.a_2.u(syncKeyHash, composerImpl, syncKeyHash, setKeyHash)
                }
                x0.d_2.W(syncModifier, setModifier, composer)
                TabBarKt.LoadingSpinner(null, 0L, Dimens.spinnerSize, composer, 0, 3)
                t0.j0_2.b("同步中…", null, uiState.textTertiary, 0L, 0L, null, 0L, 0, false, 0, 0, palette.caption, composer, 6, 0, 65530)
                composerImpl.r(true)
            }
            // Ends the optional-sync group opened by Z; the following r(true) then closes the
            // outer column opened at the top.
            composerImpl.r(false)
            composerImpl.r(true)
        }
        return Unit
    }
}
