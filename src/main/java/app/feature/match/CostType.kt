package app.feature.match

/** Whether the players share the cost or play free. */
enum class CostType(val label: String) {
    Share("AA 分摊"),
    Free("免费"),
}
