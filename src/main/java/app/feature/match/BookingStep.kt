package app.feature.match

/** The create-match steps in order: time and place, people and level, play and fee. */
enum class BookingStep(val label: String) {
    TimePlace("时间地点"),
    PeopleLevel("人数水平"),
    PlayFee("玩法费用"),
}
