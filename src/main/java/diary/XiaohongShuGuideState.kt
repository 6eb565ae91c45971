package diary

/** The guide shown before opening Xiaohongshu to post the card there. */
data object XiaohongShuGuideState
