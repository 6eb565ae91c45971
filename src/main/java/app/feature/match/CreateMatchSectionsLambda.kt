/*
 * Renders one section of the create-match form, chosen by caseIndex, from a CreateMatchForm and
 * the CreateMatchActions callbacks: court-number fields, skill-level chips with a range hint,
 * title and description fields, booking-mode options, or the area picker. Cases 1 and 3 build a
 * nested instance with case 0 or 2 and pass it as the content of a gap-based call. Per-item
 * handlers are kept in the composer and rebuilt only when the actions object or the item changes,
 * or when nothing is stored yet.
 */
package app.feature.match

import app.feed2.ActionLambda
import components.FormTextFields
import components.SelectChips
import composeutil.ComposeOutlines
import handlers.IndexedHandlerLambda
import kotlin.jvm.internal.Lambda
import theme.Dimens

class CreateMatchSectionsLambda(
    val state: CreateMatchForm,
    val callbacks: CreateMatchActions,
    val caseIndex: Int,
) : Lambda<Unit>(3), Function3<Any?, x0.m_2, Int, Unit> {

    /**
     * The owner argument is never read; only composer and changed affect what is drawn.
     */
    override fun invoke(owner: Any?, composer: x0.m_2, changed: Int) {
        val modifierCompanion = j1.m_2.b
        // Every cache check below treats a stored value identical to emptySlot as nothing cached
        // yet.
        val emptySlot = x0.l_2.a
        // Nothing changed and the composer may skip: leave the group as it is.
        if ((changed and 0x51) == 16) {
            // Reached only when changed masked with 0x51 equals 16, e.g. 0x10 or 0x30 (0x30 and
            // 0x51 is 0x10); 0x11 or 0x50 give 17 or 80 and skip this block. If the test below is
            // false, control falls through and the section renders normally.
            val composerImpl = composer as x0.p
            if (composerImpl.G()) {
                composerImpl.T()
                return
            }
        }
        val lambdaState = this.state
        val lambdaActions = this.callbacks
        when (this.caseIndex) {
            0 -> {
                // One text field per entry of courtNumbers, none when the list is empty; chipIndex
                // 0 gives the placeholder "1 号" and index 2 gives "3 号".
                lambdaState.courtNumbers.forEachIndexed { chipIndex, courtLabel ->
                    val placeholder = "${chipIndex + 1} 号"
                    val keyboardOptions = i0.j0_2(3, 0, 123)
                    val fieldModifier = androidx.compose.foundation.layout.d_2.k(
                        modifierCompanion,
                        CreateMatchScreenKt.fieldSpacing,
                    )
                    val composerImpl = composer as x0.p
                    composerImpl.Z(-725377421)
                    // invalid combines two composer checks on lambdaActions and chipIndex; when it
                    // is true, or the stored value is still emptySlot, a new IndexedHandlerLambda
                    // is built and stored, otherwise the stored one is reused.
                    val invalid = composerImpl.g(lambdaActions) or composerImpl.e(chipIndex)
                    var rememberedHandler = composerImpl.P()
                    if (invalid || rememberedHandler === emptySlot) {
                        rememberedHandler = IndexedHandlerLambda(lambdaActions, chipIndex, 3)
                        composerImpl.j0(rememberedHandler)
                    }
                    @Suppress("UNCHECKED_CAST")
                    val onValueChange = rememberedHandler as (String) -> Unit
                    composerImpl.r(false)
                    FormTextFields.textField(
                        courtLabel, onValueChange, fieldModifier, placeholder, null, false, 0, false, false,
                        keyboardOptions, null, null, null, null, null, composerImpl, 805306752, 0, 32240,
                    )
                }
            }

            1 -> {
                val gap = Dimens.gap
                // Lays out the court fields: the nested instance with caseIndex 0 is the content,
                // and the same a0.j.g(gap) value fills both arguments after the first.
                a0.q0.a(
                    null,
                    a0.j.g(gap),
                    a0.j.g(gap),
                    0,
                    0,
                    null,
                    f1.c_2.b(-192998981, CreateMatchSectionsLambda(lambdaState, lambdaActions, 0), composer),
                    composer,
                    1572864,
                    57,
                )
            }

            2 -> {
                val selectedLevels = lambdaState.levels
                // This first chip counts as selected exactly when levels is empty, and clicking it
                // calls onAnyLevel instead of a per-level handler.
                SelectChips.chip(
                    "不限", selectedLevels.isEmpty(), lambdaActions.onAnyLevel, null, false, null, null,
                    composer, 6, 248,
                )
                // Levels are tested with contains, so several SkillLevel chips can be selected at
                // once; each one's ActionLambda(25, ...) is cached per actions object and level.
                for (skillChoice in SkillLevel.entries) {
                    val label = skillChoice.label
                    val selected = selectedLevels.contains(skillChoice)
                    val composerImpl = composer as x0.p
                    composerImpl.Z(-725354424)
                    val invalid = composerImpl.g(lambdaActions) or composerImpl.g(skillChoice)
                    var rememberedClick = composerImpl.P()
                    if (invalid || rememberedClick === emptySlot) {
                        rememberedClick = ActionLambda(25, lambdaActions, skillChoice)
                        composerImpl.j0(rememberedClick)
                    }
                    @Suppress("UNCHECKED_CAST")
                    val onClick = rememberedClick as () -> Unit
                    composerImpl.r(false)
                    SelectChips.chip(label, selected, onClick, null, false, null, null, composerImpl, 0, 248)
                }
            }

            3 -> {
                val gap = Dimens.gap
                a0.q0.a(
                    null,
                    a0.j.g(gap),
                    a0.j.g(gap),
                    0,
                    0,
                    null,
                    f1.c_2.b(261213400, CreateMatchSectionsLambda(lambdaState, lambdaActions, 2), composer),
                    composer,
                    1572864,
                    57,
                )
                // The hint follows the chip row: an empty levels list gives null and the fixed
                // fallback text, otherwise NtrpLevels.range returns a pair whose two ends are
                // formatted and joined as "NTRP start–end" with an en dash.
                val currentRanges = lambdaState.levels
                val nttpBandLabel = if (currentRanges.isEmpty()) {
                    null
                } else {
                    val (rangeStart, rangeEnd) = NtrpLevels.range(currentRanges)
                    "NTRP ${NtrpLevels.format(rangeStart)}\u2013${NtrpLevels.format(rangeEnd)}"
                }
                CreateMatchScreenKt.HintText(nttpBandLabel ?: "不限水平，谁都可以来", false, composer, 0, 2)
            }

            4 -> {
                val titleInput = lambdaState.title
                val textChangeHandler = lambdaActions.onTitle
                val placeholderText = "比如 周五夜场双打"
                // Bound directly to title and onTitle; unlike the court fields, the handler comes
                // straight from the actions object and is not cached here.
                FormTextFields.textField(
                    titleInput, textChangeHandler, null, placeholderText, 20, false, 0, false, false,
                    null, null, null, null, null, null, composer, 27648, 0, 32740,
                )
            }

            5 -> {
                val fieldText = lambdaState.description
                val fieldChange = lambdaActions.onDescription
                val placeholderText = "场地设施、要带什么、注意事项…"
                // Same wiring for the description, with 300 and 3 in the slots where the title
                // passes 20 and 0.
                FormTextFields.textField(
                    fieldText, fieldChange, null, placeholderText, 300, false, 3, false, false,
                    null, null, null, null, null, null, composer, 1797120, 0, 32644,
                )
            }

            6 -> {
                // rowPolicy, built from the gap and j1.b_2.k, is applied together with localMap
                // and rowModifier to the row node before any option is emitted.
                val rowPolicy = a0.t1_2.b(a0.j.g(Dimens.gap), j1.b_2.k, composer, 0)
                val currentComposer = composer as x0.p
                val compositeKeyHash = currentComposer.P
                val localMap = currentComposer.n()
                val rowModifier = j1.a_2.c(modifierCompanion, composer)
                val nodeFactory = i2.j.b
                // Row layout node, emitted inline.
                currentComposer.d0()
                if (currentComposer.O) {
                    currentComposer.m(nodeFactory)
                } else {
                    currentComposer.m0()
                }
                x0.d_2.W(rowPolicy, i2.j.g, composer)
                x0.d_2.W(localMap, i2.j.f, composer)
                val keyHashSetter = i2.j.j
                // The composite key hash is written when currentComposer.O is set or the value
                // read back differs from compositeKeyHash, so an unchanged row skips the write.
                if (currentComposer.O || currentComposer.P() != compositeKeyHash) {
                    ComposeOutlines.setCompositeKeyHash(compositeKeyHash, currentComposer, compositeKeyHash, keyHashSetter)
                }
                x0.d_2.W(rowModifier, i2.j.d, composer)
                currentComposer.Z(-567807833)
                // Every BookingMode entry gets exactly one ModeOption, each passed the same
                // a0.w1_2.a(1.0f) value.
                for (modeChoice in BookingMode.entries) {
                    val modeTitle = modeChoice.title
                    val modeDescription = modeChoice.description
                    // An option shows as selected only when lambdaState.bookingMode equals that entry.
                    // Click handlers are cached per mode, the same way as the skill chips.
                    val isSelected = lambdaState.bookingMode == modeChoice
                    currentComposer.Z(1375262131)
                    val invalid = currentComposer.g(lambdaActions) or currentComposer.g(modeChoice)
                    var rememberedClick = currentComposer.P()
                    if (invalid || rememberedClick === emptySlot) {
                        rememberedClick = ActionLambda(27, lambdaActions, modeChoice)
                        currentComposer.j0(rememberedClick)
                    }
                    @Suppress("UNCHECKED_CAST")
                    val actionLambda = rememberedClick as () -> Unit
                    currentComposer.r(false)
                    CreateMatchScreenKt.ModeOption(
                        modeTitle, modeDescription, isSelected, actionLambda, a0.w1_2.a(1.0f), composer, 0,
                    )
                }
                currentComposer.r(false)
                currentComposer.r(true)
            }

            else -> {
                // Case 7 and any index outside 0..6 land here: a blank display() result, such as
                // an empty or all-space string, makes the picker show "请选择" instead, and the click
                // always goes to onOpenArea.
                val regionLabel = lambdaState.area.display()
                CreateMatchScreenKt.PickerRow(
                    "省 / 市 / 区",
                    regionLabel.takeUnless { it.isBlank() } ?: "请选择",
                    lambdaActions.onOpenArea,
                    composer,
                    6,
                )
                // A fixed hint follows the picker every time this case renders.
                CreateMatchScreenKt.HintText("先凑够人，成局后再订场；确认场地时再填球场和费用", false, composer, 6, 2)
            }
        }
    }
}
