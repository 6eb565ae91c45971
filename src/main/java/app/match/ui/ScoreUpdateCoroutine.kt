/*
 * Fetches viewModelBinding from the service and returns its result for label, first and second.
 */
package app.match.ui

internal suspend fun ViewModelBinding(service: AppwriteServices, label: String, first: Double, second: Double): Any? {
    val viewModelBinding = service.viewModelBinding
    return viewModelBinding(label, first, second)
}
