package app.coach.ui2

import androidx.compose.runtime.MutableState

/**
 * 点击 action 类:按 [caseIndex] 把 [state] 的 value 置为固定值。
 *
 * **case 简述**:
 *  - case 0..6 → 置 `null`
 *  - case 7    → 置 `"name"`
 *  - case 8    → 置 `"note"`
 *  - case 9    → 置 `"name"`
 *  - case 10   → 置 `"ledger"`
 *  - case 11   → 置 `null`
 *  - case 12   → 置 `null`
 *  - case 13   → 置 `"billing"`
 *  - case 14   → 置 `"merge"`
 *  - case 15   → 置 `"archive"`
 *  - case 16..20 → 置 `null`
 *  - case 21   → 置 `true`
 *  - case 22, 23 → 置 `false`
 *  - case 24   → 置 `true`
 *  - case 25   → 置 `false`
 *  - case 26   → 置 `null`
 *  - case 27   → 置 `true`
 *  - case 28   → 置 `false`
 *  - 其他      → 置 `false`(默认 else)
 */
class StateResetAction(
    val state: MutableState<Any?>,
    val caseIndex: Int,
) : () -> Unit {
    /**
     * Any index outside 0..28, including a negative one, falls to else and sets false. The state
     * is Any?, so readers must accept null, strings and booleans alike. Indexes that share a value
     * still keep separate cases, so one can change without renumbering the others.
     */
    override fun invoke() {
        when (caseIndex) {
            0 -> state.value = null
            1 -> state.value = null
            2 -> state.value = null
            3 -> state.value = null
            4 -> state.value = null
            5 -> state.value = null
            6 -> state.value = null
            7 -> state.value = "name"
            8 -> state.value = "note"
            9 -> state.value = "name"
            10 -> state.value = "ledger"
            11 -> state.value = null
            12 -> state.value = null
            13 -> state.value = "billing"
            14 -> state.value = "merge"
            15 -> state.value = "archive"
            16 -> state.value = null
            17 -> state.value = null
            18 -> state.value = null
            19 -> state.value = null
            20 -> state.value = null
            21 -> state.value = true
            22 -> state.value = false
            23 -> state.value = false
            24 -> state.value = true
            25 -> state.value = false
            26 -> state.value = null
            27 -> state.value = true
            28 -> state.value = false
            else -> state.value = false
        }
    }
}
