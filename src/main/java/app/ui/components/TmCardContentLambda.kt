/*
 * Provides a three-argument content body for two different screens, and the constructor used fixes
 * the variant. Variant 0 draws a card: a header row, a title, an optional meta line, an optional
 * note and an optional chip list of points. Variant 1 draws the profile body as a loading
 * placeholder, an error view with retry, or a lazy list filled by ProfileListContent. Both
 * constructors store their arguments in the same eight untyped fields with different meanings, so
 * invoke casts each field according to the variant. Each branch first tries to skip when the
 * changed mask allows it.
 */
package app.ui.components

import androidx.compose.foundation.layout.FillElement
import app.format.TextStyles
import app.format.TmTypography
import app.theme.Spacing
import app.theme.TmColors
import app.theme.TmIcons
import app.ui.common.ListItemsLambda
import app.profile.ui.MyProfileUiState
import app.profile.ui.ProfileActions
import app.ui.profile.ProfileComponents
import app.profile.ui.ProfileFlags
import app.ui.profilelist.ProfileListContent
import com.cyrovia.app.data.appwrite.UserDocument
import java.time.LocalDate
import kotlin.jvm.internal.Lambda

/**
 * Field names do not describe what the fields hold; for example, description is the UserDocument
 * in variant 1 but the note in variant 0, so read the constructors before changing a cast.
 */
public class TmCardContentLambda : Lambda<Any?>, Function3<Any?, Any?, Any?, Any?> {
    public val variant: Int
    public val description: Any?
    public val hint: Any?
    public val onClick: Any?
    public val tertiaryContent: Any?
    public val modifier: Any?
    public val completion: Any?
    public val stat: Any?
    public val action: Any?

    public constructor(
        document: UserDocument?,
        state: MyProfileUiState?,
        actions: ProfileActions?,
        listState: b0.c0_2?,
        flags: ProfileFlags?,
        date: LocalDate?,
        firstState: x0.u0_2?,
        secondState: x0.u0_2?,
    ) : super(3) {
        variant = 1
        description = document
        hint = state
        onClick = actions
        tertiaryContent = listState
        modifier = flags
        completion = date
        stat = firstState
        action = secondState
    }

    public constructor(
        note: String?,
        points: List<*>?,
        heading: String?,
        title: String?,
        typography: TmTypography?,
        colors: TmColors?,
        primaryMeta: String?,
        secondaryMeta: String?,
    ) : super(3) {
        // Here completion holds the points and onClick holds the title, which is the pairing
        // invoke's variant 0 casts rely on.
        variant = 0
        description = note
        completion = points
        hint = heading
        onClick = title
        stat = typography
        action = colors
        tertiaryContent = primaryMeta
        modifier = secondaryMeta
    }

    override fun invoke(
        p1: Any?,
        p2: Any?,
        p3: Any?,
    ): Any? {
        when (this.variant) {
            0 -> {
                p1 as a0.b0_2
                val composer = p2 as x0.m_2
                val changed = (p3 as Number).toInt()
                // 0x51 keeps bits 0, 4 and 6, so the test passes only when bit 4 is set and bits 0
                // and 6 are clear. For example, 0x10 or 0x12 qualifies, while 0x11 does not. Only
                // then is G() consulted, and if it returns true, T() runs and the body is left
                // out.
                if ((changed and 0x51) == 16) {
                    val skippingComposer = composer as x0.p
                    if (skippingComposer.G()) {
                        skippingComposer.T()
                        return Unit
                    }
                }
                // cardSpacing spaces both the outer column and the header row.
                val cardSpacing = Spacing.cardSpacing
                val cardArrangement = a0.j.g(cardSpacing)
                val note = this.description as String?
                val points = this.completion as List<*>
                val heading = this.hint as String
                val title = this.onClick as String
                val typography = this.stat as TmTypography
                val colors = this.action as TmColors
                val primaryMeta = this.tertiaryContent as String
                val secondaryMeta = this.modifier as String?
                val start = j1.b_2.n

                // Outer column node
                val columnPolicy = a0.y_2.a(cardArrangement, start, composer, 0)
                // Every layout node below repeats one sequence. It reads P and n(), builds the
                // modifier, and calls d0(). It then calls m(nodeFactory) when O is true and m0()
                // otherwise. Finally it writes the policy and the locals, writes the key hash when
                // O is set or P() differs from the saved key, and writes the modifier. Copy this
                // whole sequence when adding a node.
                val composerImpl = composer as x0.p
                val columnKey = composerImpl.P
                val columnLocals = composerImpl.n()
                // baseModifier starts the outer column, header row and points column; the text
                // column starts from a0.w1_2.a(1.0f) instead.
                val baseModifier = j1.m_2.b
                val columnModifier = j1.a_2.c(baseModifier, composer)
                val nodeFactory = i2.j.b
                composerImpl.d0()
                if (composerImpl.O) {
                    composerImpl.m(nodeFactory)
                } else {
                    composerImpl.m0()
                }
                val setMeasurePolicy = i2.j.g
                x0.d_2.W(columnPolicy, setMeasurePolicy, composer)
                val setLocals = i2.j.f
                x0.d_2.W(columnLocals, setLocals, composer)
                val setKeyHash = i2.j.j
                if (composerImpl.O || composerImpl.P() != columnKey) {
                    of.a_2.u(columnKey, composerImpl, columnKey, setKeyHash)
                }
                val setModifier = i2.j.d
                x0.d_2.W(columnModifier, setModifier, composer)

                // Header row node
                val centerVertically = j1.b_2.l
                val rowPolicy = a0.t1_2.b(a0.j.g(cardSpacing), centerVertically, composer, 48)
                val rowKey = composerImpl.P
                val rowLocals = composerImpl.n()
                val rowModifier = j1.a_2.c(baseModifier, composer)
                composerImpl.d0()
                if (composerImpl.O) {
                    composerImpl.m(nodeFactory)
                } else {
                    composerImpl.m0()
                }
                x0.d_2.W(rowPolicy, setMeasurePolicy, composer)
                x0.d_2.W(rowLocals, setLocals, composer)
                if (composerImpl.O || composerImpl.P() != rowKey) {
                    of.a_2.u(rowKey, composerImpl, rowKey, setKeyHash)
                }
                x0.d_2.W(rowModifier, setModifier, composer)
                // The header row shows heading and title with TmIcons.cardHeader, and the text
                // column below draws the title again with typography.title.
                ComposeHelpers.IconTitleRow(heading, title, TmIcons.cardHeader, null, null, 0.0f, composer, 0, 56)

                // Weighted text column node
                val weightModifier = a0.w1_2.a(1.0f)
                val textColumnPolicy = a0.y_2.a(a0.j.g(Spacing.textSpacing), start, composer, 0)
                val textColumnKey = composerImpl.P
                val textColumnLocals = composerImpl.n()
                val textColumnModifier = j1.a_2.c(weightModifier, composer)
                composerImpl.d0()
                if (composerImpl.O) {
                    composerImpl.m(nodeFactory)
                } else {
                    composerImpl.m0()
                }
                x0.d_2.W(textColumnPolicy, setMeasurePolicy, composer)
                x0.d_2.W(textColumnLocals, setLocals, composer)
                if (composerImpl.O || composerImpl.P() != textColumnKey) {
                    of.a_2.u(textColumnKey, composerImpl, textColumnKey, setKeyHash)
                }
                x0.d_2.W(textColumnModifier, setModifier, composer)
                val titleStyle = typography.title
                t0.j0_2.b(title, null, colors.textPrimary, 0L, 0L, null, 0L, 2, false, 1, 0, titleStyle, composer, 0, 3120, 55290)
                // primaryMeta is kept unless eh.t_2.e0 returns true for it. secondaryMeta is
                // converted through eh.l_2.a1 and kept only when the result is non-empty, and a
                // null secondaryMeta is dropped.
                val shownPrimaryMeta = if (!eh.t_2.e0(primaryMeta)) primaryMeta else null
                var shownSecondaryMeta: String? = null
                if (secondaryMeta != null) {
                    val trimmed = eh.l_2.a1(secondaryMeta).toString()
                    if (trimmed.length > 0) {
                        shownSecondaryMeta = trimmed
                    }
                }
                // Both candidates go through jg.m_2.Z and are joined with " · "; when the joined
                // text is empty, no meta text is drawn.
                val metaLine = jg.n_2.s0(jg.m_2.Z(shownPrimaryMeta, shownSecondaryMeta), " · ", null, null, null, 62)
                // Z with this fixed key runs whether or not the meta text is drawn, and t8.a_2.o
                // follows the if; keep the two paired around the condition.
                composerImpl.Z(2108149905)
                if (metaLine.length > 0) {
                    val metaStyle = TextStyles.metaStyle(typography.caption)
                    t0.j0_2.b(metaLine, null, colors.textSecondary, 0L, 0L, null, 0L, 2, false, 1, 0, metaStyle, composer, 0, 3120, 55290)
                }
                t8.a_2.o(composerImpl, false, true, true)

                // The note follows the same rule as secondaryMeta: if it is null, or empty after
                // eh.l_2.a1, no body text is drawn.
                var trimmedNote: String? = null
                if (note != null) {
                    val trimmed = eh.l_2.a1(note).toString()
                    if (trimmed.length > 0) {
                        trimmedNote = trimmed
                    }
                }
                // Each optional block sits between Z with its own constant and r(false), so the
                // call sequence keeps the same shape whether or not the block draws.
                composerImpl.Z(-1316117114)
                if (trimmedNote != null) {
                    val bodyStyle = typography.body
                    t0.j0_2.b(trimmedNote, null, colors.textPrimary, 0L, 0L, null, 0L, 0, false, 0, 0, bodyStyle, composer, 0, 0, 65530)
                }
                composerImpl.r(false)
                composerImpl.Z(-1316112894)
                // An empty points list draws no chip section. Otherwise a column shows the literal
                // label "要练的点" above a0.q0.a, which lays out ListItemsLambda(points, 7) with
                // chipSpacing in both spacing slots.
                if (!(points as Collection<*>).isEmpty()) {
                    val chipSpacing = Spacing.chipSpacing
                    val pointsPolicy = a0.y_2.a(a0.j.g(chipSpacing), start, composer, 0)
                    val pointsKey = composerImpl.P
                    val pointsLocals = composerImpl.n()
                    val pointsModifier = j1.a_2.c(baseModifier, composer)
                    composerImpl.d0()
                    if (composerImpl.O) {
                        composerImpl.m(nodeFactory)
                    } else {
                        composerImpl.m0()
                    }
                    x0.d_2.W(pointsPolicy, setMeasurePolicy, composer)
                    x0.d_2.W(pointsLocals, setLocals, composer)
                    if (composerImpl.O || composerImpl.P() != pointsKey) {
                        of.a_2.u(pointsKey, composerImpl, pointsKey, setKeyHash)
                    }
                    x0.d_2.W(pointsModifier, setModifier, composer)
                    val labelStyle = typography.label
                    t0.j0_2.b("要练的点", null, colors.textAccent, 0L, 0L, null, 0L, 0, false, 0, 0, labelStyle, composer, 6, 0, 65530)
                    a0.q0.a(
                        null,
                        a0.j.g(chipSpacing),
                        a0.j.g(chipSpacing),
                        0,
                        0,
                        null,
                        f1.c_2.b(-158418959, ListItemsLambda(points, 7), composer),
                        composer,
                        1572864,
                        57,
                    )
                    // r(true) is reached only when the points column was opened, matching that
                    // column's d0().
                    composerImpl.r(true)
                }
                composerImpl.r(false)
                composerImpl.r(true)
            }

            else -> {
                // In variant 1, hint is the MyProfileUiState, onClick the ProfileActions and
                // description the UserDocument, all from the first constructor.
                val actions = this.onClick as ProfileActions
                p1 as a0.u_2
                val composer = p2 as x0.m_2
                val changed = (p3 as Number).toInt()
                val state = this.hint as MyProfileUiState
                if ((changed and 0x51) == 16) {
                    val skippingComposer = composer as x0.p
                    if (skippingComposer.G()) {
                        skippingComposer.T()
                        return Unit
                    }
                }

                val document = this.description as UserDocument?
                if (document == null && state.isLoading) {
                    val composerImpl = composer as x0.p
                    composerImpl.Z(-1947609846)
                    ProfileComponents.LoadingPlaceholder(composerImpl, 0)
                    composerImpl.r(false)
                } else if (document == null) {
                    val composerImpl = composer as x0.p
                    composerImpl.Z(-1947607926)
                    // A null state.error falls back to the fixed network message literal.
                    val error = state.error
                    StateViews.ErrorState(
                        "资料没加载出来",
                        null,
                        error ?: "网络不太稳定，请稍后重试",
                        a2.c_2.q(),
                        "重试",
                        actions.onRetry,
                        null,
                        null,
                        true,
                        false,
                        composerImpl,
                        196614,
                        6,
                        2962,
                    )
                    composerImpl.r(false)
                } else {
                    val composerImpl = composer as x0.p
                    composerImpl.Z(-245806661)
                    val fillMaxSize: FillElement = androidx.compose.foundation.layout.d_2.c
                    val screenPadding = Spacing.screenPadding
                    val sectionSpacing = Spacing.sectionSpacing
                    // sectionSpacing serves both as one padding value and as the gap between list
                    // items.
                    val contentPadding = androidx.compose.foundation.layout.a_2.b(screenPadding, 0.0f, sectionSpacing, 5)
                    val arrangement = a0.j.g(sectionSpacing)
                    // The list receives tertiaryContent as its b0.c0_2 state. ProfileListContent
                    // receives flags, date, actions, the non-null document and both x0.u0_2
                    // values, so a null date or a null x0.u0_2 fails these casts.
                    xg.a_2.g(
                        fillMaxSize,
                        this.tertiaryContent as b0.c0_2,
                        contentPadding,
                        arrangement,
                        null,
                        null,
                        false,
                        ProfileListContent(
                            state,
                            this.modifier as ProfileFlags,
                            this.completion as LocalDate,
                            actions,
                            document,
                            this.stat as x0.u0_2,
                            this.action as x0.u0_2,
                        ),
                        composerImpl,
                        6,
                        232,
                    )
                    composerImpl.r(false)
                }
            }
        }
        return Unit
    }
}
