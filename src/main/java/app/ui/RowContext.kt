package app.ui

/** A list page's row bookkeeping: [onShown] hears each row id the first time the row is shown. */
class RowContext(private val onShown: (id: String) -> Unit) {
    private val seen = HashSet<String>()

    fun shown(id: String) {
        if (seen.add(id)) onShown(id)
    }
}
