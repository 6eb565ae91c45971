package diary

/** The form the finished card is previewed in. */
enum class DiaryPreviewVariant {
    Xiaohongshu,
}
