/*
 * Renders one of three feedback form fields, chosen by `index`: the description input, the
 * screenshot list or the contact input. Each reads its value from the FeedbackForm and sends edits
 * to the matching UserFeedbackActions callback. Each skips composition when the changed mask and
 * the composer allow it.
 */
package app.feedback

import androidx.compose.runtime.Composer
import app.ui.components.TabBarKt
import kotlin.jvm.internal.Lambda

class FormFieldLambda(
    @JvmField val draft: FeedbackForm,
    @JvmField val actions: UserFeedbackActions,
    @JvmField val enabled: Boolean,
    @JvmField val index: Int,
) :
    Lambda<Any>(2),
    Function2<Any?, Any?, Any> {

    /**
     * Shortcut that fixes index 1, the screenshot list.
     */
    constructor(draft: FeedbackForm, enabled: Boolean, actions: UserFeedbackActions) :
        this(draft, actions, enabled, 1)

    override fun invoke(p1: Any?, p2: Any?): Any = when (index) {
        0 -> {
            val composer = p1 as Composer
            // Nothing changed since the last composition: skip this group.
            if (((p2 as Number).toInt() and 0xb) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                TabBarKt.TextInput(draft.content, actions.onContentChange, null, "比如：在球局详情点报名后一直转圈，重试也不行", 500, false, 5, !enabled, false, null, null, null, null, null, null, composer, 1797120, 0, 32516)
            }
            Unit
        }
        1 -> {
            val composer = p1 as Composer
            if (((p2 as Number).toInt() and 0xb) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                val screenshots = draft.screenshotUriStrings
                // The second argument is true only when `enabled` is false and fewer than three
                // screenshots exist: with 2 it is true, with 3 it is false.
                ScreenshotList(screenshots, !enabled && screenshots.size < 3, actions.onAddScreenshot, actions.onRemoveScreenshot, composer, 8)
            }
            Unit
        }
        else -> {
            val composer = p1 as Composer
            if (((p2 as Number).toInt() and 0xb) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                // Same input as index 0, but bound to contactInfo and onContactInfoChange with its
                // own length and flag values.
                TabBarKt.TextInput(draft.contactInfo, actions.onContactInfoChange, null, "手机号 / 微信 / 邮箱", 50, false, 0, !enabled, false, null, null, null, null, null, null, composer, 27648, 0, 32612)
            }
            Unit
        }
    }
}
