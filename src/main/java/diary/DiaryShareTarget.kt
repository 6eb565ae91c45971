package diary

/** Where the finished card is shared on WeChat; trackingName is the channel reported with the share. */
enum class DiaryShareTarget(val trackingName: String) {
    Friend("wechat_friend"),
    Moments("wechat_moments"),
}
