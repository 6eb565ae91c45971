/*
 * Click callback that opens a document page through onOpenUrl, chosen by target: 0 the privacy
 * policy, 1 the user agreement, and any other value the rules encyclopedia.
 */
package app.feedback2

class DocLinkAction(
    private val viewModel: HelpFeedbackHomeActions,
    private val target: Int,
) : () -> Unit {
    override fun invoke() {
        when (target) {
            0 -> viewModel.onOpenUrl("隐私政策", "https://media.example/docs/Privacy_Policy.html")
            1 -> viewModel.onOpenUrl("用户协议", "https://media.example/docs/User_Agreement.html")
            else -> viewModel.onOpenUrl("规则百科", "https://media.example/docs/rules-encyclopedia.html")
        }
    }
}
