package app.ui.screens

/** The callback an option list hands the picked option to. */
class Actions(val onSelect: (Any?) -> Unit)
