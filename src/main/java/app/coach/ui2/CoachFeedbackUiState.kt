/*
 * Holds the feedback screen's state, including the drafts and the index of the one being edited.
 */
package app.coach.ui2

data class CoachFeedbackUiState(
    val loading: Boolean,
    val error: String?,
    val title: String?,
    val drafts: List<FeedbackDraft>,
    val index: Int,
    val saving: Boolean,
    val noStudents: Boolean
) {
    // 当前这条草稿写了内容或选了重点、并且不在保存中时才能保存。
    fun canSave(): Boolean {
        // An index outside the list gives false.
        val draft = drafts.getOrNull(index) ?: return false
        return (draft.text.isNotBlank() || draft.focus.isNotEmpty()) && !saving
    }

}
