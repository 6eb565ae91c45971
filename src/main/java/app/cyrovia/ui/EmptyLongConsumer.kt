package app.cyrovia.ui

/**
 * No-op handler that discards any offset passed in.
 */
val EmptyLongConsumer = fun(offset: p1.c_2): Unit {
    return Unit
};
