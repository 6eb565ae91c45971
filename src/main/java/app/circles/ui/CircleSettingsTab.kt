package app.circles.ui

/** The tabs of the circle settings screen; route is the value of the screen's "tab" argument. */
enum class CircleSettingsTab(val route: String) {
    Basic("basic"),
    Policy("policy"),
    Members("members"),
    Requests("requests"),
    Danger("danger"),
}
