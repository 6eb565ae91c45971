package coroutine.context

// Joins the string forms of the elements, separated by ", "
internal val joinElements: (String, Element) -> String = { acc, element ->
    if (acc.isEmpty()) element.toString() else "$acc, $element"
}

// Adds an element to the context, replacing one with the same key and keeping the interceptor last
internal val plusElement: (CoroutineContext, Element) -> CoroutineContext = { acc, element ->
    val removed = acc.minusKey(element.key)
    if (removed === EmptyCoroutineContext) {
        // No other elements remain, so the new element stands alone without a wrapper.
        element
    } else {
        val interceptor = removed.get(InterceptorKey) as ContinuationInterceptor?
        if (interceptor == null) {
            CombinedContext(element, removed)
        } else {
            // The interceptor is taken out and re-added outermost, so fold visits it last and
            // get() checks it first.
            val left = removed.minusKey(InterceptorKey)
            if (left === EmptyCoroutineContext) {
                CombinedContext(interceptor, element)
            } else {
                CombinedContext(interceptor, CombinedContext(element, left))
            }
        }
    }
}
