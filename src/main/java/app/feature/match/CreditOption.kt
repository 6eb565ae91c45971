package app.feature.match

/** The lowest credit level a player needs to join; apiValue null means no limit. */
enum class CreditOption(val apiValue: String?, val label: String) {
    None(null, "不限"),
    C("C", "C 级及以上"),
    B("B", "B 级及以上"),
    A("A", "A 级"),
}
