package app.navigation3

/** Where a screen shows a short message (the app's toast); the route hands it in. */
fun interface MessageHost {
    fun show(message: String)
}
