/*
 * Bundles the help-and-feedback home screen's callbacks into one data class value.
 */
package app.feedback2

data class HelpFeedbackHomeActions(
    val onBack: () -> Unit,
    val onContactUs: () -> Unit,
    val onSubmitFeedback: () -> Unit,
    val onFaq: (String) -> Unit,
    val onMyFeedback: () -> Unit,
    val onRetryCount: () -> Unit,
    val onOpenUrl: (String, String) -> Unit,
)
