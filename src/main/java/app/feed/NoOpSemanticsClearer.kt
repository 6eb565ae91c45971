/*
 * Semantics block that sets no properties, leaving the receiver unchanged.
 */
package app.feed

object NoOpSemanticsClearer : (androidx.compose.ui.semantics.SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: androidx.compose.ui.semantics.SemanticsPropertyReceiver) {}
}
