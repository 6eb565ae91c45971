package navigation

/** A screen's navigation callback without arguments (the route table's NavActions are ones). */
typealias NavAction = () -> Unit
