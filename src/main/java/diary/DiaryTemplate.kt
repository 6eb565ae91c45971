package diary

/** The card layout the diary is drawn with. */
enum class DiaryTemplate {
    Magazine,
}
