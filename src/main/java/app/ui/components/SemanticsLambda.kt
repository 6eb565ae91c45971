/*
 * Packs a text value and a variant number into one single-argument function, and variant picks
 * what it does with its argument. Several branches cast p1 to p2.u_2, hand it to p2.s_2 or p2.q_2
 * functions together with text or a string built from it, and return Unit. Others cast p1 to
 * MatchCreateChatAction and return a copy with one or two fields taken from text. Variant 13
 * updates DraftHolder.draft and returns a SubmitTextAction. Any variant above 14 runs the same
 * steps as 10 and 11.
 */
package app.ui.components

import app.chat.ui.DraftHolder
import app.feed.action.SubmitTextAction

class SemanticsLambda(
    val text: String?,
    val variant: Int
) : kotlin.jvm.internal.Lambda<Any?>(1),
    Function1<Any?, Any?> {

    override fun invoke(p1: Any?): Any? {
        return when (variant) {
            0 -> {
                // When text is null the fixed label alone is used; otherwise text is put in front
                // of it, so "abc" becomes "abc 的头像".
                p2.s_2.e(
                    p1 as p2.u_2,
                    if (text == null) "头像" else "$text 的头像"
                )
                Unit
            }

            1 -> {
                p2.q_2.d.a(
                    p1 as p2.u_2,
                    text
                )
                Unit
            }

            2 -> {
                p2.s_2.e(
                    p1 as p2.u_2,
                    "$text 条未读"
                )
                Unit
            }

            3 -> {
                // 只保留数字和小数点
                val digits = StringBuilder()
                // text!! throws when text is null. For example, "1,234.5元" keeps "1234.5", and
                // every dot is kept, so "1.2.3" stays "1.2.3".
                for (ch in text!!) {
                    if (ch.isDigit() || ch == '.') {
                        digits.append(ch)
                    }
                }
                (p1 as MatchCreateChatAction).copy(maxValue = digits.toString())
            }

            4 -> {
                (p1 as MatchCreateChatAction).copy(remark = text)
            }

            5 -> {
                // 只保留数字和小数点
                val digits = StringBuilder()
                for (ch in text!!) {
                    if (ch.isDigit() || ch == '.') {
                        digits.append(ch)
                    }
                }
                (p1 as MatchCreateChatAction).copy(minValue = digits.toString())
            }

            6 -> {
                (p1 as MatchCreateChatAction).copy(note = text)
            }

            // Setting customText clears selectedPreset in the same copy, so only one of the two is
            // active.
            7 -> {
                (p1 as MatchCreateChatAction).copy(selectedPreset = null, customText = text)
            }

            // The chosen value and the selected flag are set together in one copy.
            8 -> {
                (p1 as MatchCreateChatAction).copy(selectedValue = text, isSelected = true)
            }

            9 -> {
                // 切换 text 在集合中的选中状态
                val state = p1 as MatchCreateChatAction
                val items = state.selectedItems
                // Example: items {a, b} with text b become {a}, and with text c they become {a, b,
                // c}.
                state.copy(
                    selectedItems = if (items.contains(text)) items - text else items + text
                )
            }

            10, 11 -> {
                p2.s_2.e(p1 as p2.u_2, text)
                p2.s_2.g(p1, 5)
                Unit
            }

            12 -> {
                p2.s_2.e(p1 as p2.u_2, text)
                Unit
            }

            13 -> {
                // Whitespace-only text clears the draft to null, and null text leaves the draft
                // unchanged. In every case the returned SubmitTextAction gets 12 and the untrimmed
                // text.
                if (text != null) {
                    val trimmed = text.trim()
                    DraftHolder.draft = if (trimmed.isEmpty()) null else trimmed
                }
                SubmitTextAction(12, text)
            }

            14 -> {
                p2.s_2.e(
                    p1 as p2.u_2,
                    "$text 条未读"
                )
                Unit
            }

            else -> {
                // This branch repeats variants 10 and 11: the text is passed first, then p2.s_2.g
                // is called with 5.
                p2.s_2.e(p1 as p2.u_2, text)
                p2.s_2.g(p1, 5)
                Unit
            }
        }
    }
}
