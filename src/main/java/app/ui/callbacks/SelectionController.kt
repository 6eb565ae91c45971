package app.ui.callbacks

/** The notifications page's selection, told when what the page shows has changed. */
fun interface SelectionController {
    fun onChange()
}
