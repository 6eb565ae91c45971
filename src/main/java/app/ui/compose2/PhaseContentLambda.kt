/*
 * Renders one pane for each Phase value as the content of an AnimatedContent, with the scope, the
 * phase and the composer passed in as untyped arguments and cast. Loading shows a spinner-free
 * loading pane. Failed and Notice show a message pane whose button calls actions.onRetry or
 * actions.onDismiss. Editing shows the editor bound to the captured editorState. Finished shows
 * the finished pane, with showDetails deciding how much it shows. The result is always Unit.
 */
package app.ui.compose2

import com.cyrovia.app.data.repository.NoticeIcons
import kotlin.jvm.internal.Intrinsics
import kotlin.jvm.internal.Lambda
import screens.PhaseScreens

class PhaseContentLambda(
    @JvmField val actions: RepositoryCallback,
    @JvmField val editorState: EditorState,
    @JvmField val showDetails: Boolean
) : Lambda<Any?>(4), (Any?, Any?, Any?, Any?) -> Any? {
    override fun invoke(
        scopeArg: Any?,
        phaseArg: Any?,
        composerArg: Any?,
        changedArg: Any?
    ): Any? {
        val scope = scopeArg as t.g_2
        val phase = phaseArg as Phase
        val composer = composerArg as x0.m_2

        Intrinsics.checkNotNullParameter(scope, "\$this\$AnimatedContent")
        Intrinsics.checkNotNullParameter(phase, "phase")
        val group = composer as x0.p
        // Each branch wraps its pane between Z, with a key of its own, and r(false). Any phase not
        // listed falls to else, which makes the same pair of calls with nothing between them.
        when (phase) {
            Loading -> {
                group.Z(1536408741)
                PhaseScreens.loadingPane(group, 0)
                group.r(false)
            }
            is Failed -> {
                group.Z(1536410862)
                val icon = a2.c_2.q()
                PhaseScreens.messagePane(icon, phase.message, "重试", actions.onRetry, group, 384)
                group.r(false)
            }
            is Notice -> {
                group.Z(1536419249)
                val icon = NoticeIcons.info()
                PhaseScreens.messagePane(icon, phase.message, "知道了", actions.onDismiss, group, 384)
                group.r(false)
            }
            Editing -> {
                group.Z(1536427383)
                PhaseScreens.editorPane(editorState, actions, group, 0)
                group.r(false)
            }
            is Finished -> {
                group.Z(1536429854)
                PhaseScreens.finishedPane(phase, showDetails, actions, group, 0)
                group.r(false)
            }
            else -> {
                group.Z(384739470)
                group.r(false)
            }
        }
        return Unit
    }
}
