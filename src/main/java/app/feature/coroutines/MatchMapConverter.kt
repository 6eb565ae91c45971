/*
 * Two function values: an Int identity, and one mapping a nullable card model to its id.
 */
package app.feature.coroutines

import app.ui.components.MatchCardModel

val INT_UNBOX: (Int) -> Int = { m -> m }

val ID_EXTRACTOR: (MatchCardModel?) -> Any? = { m -> m?.id }
