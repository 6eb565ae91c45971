/*
 * Request configuration that does nothing, shared by load calls that need no options.
 */
package media

import coil.request.ImageRequest

object EmptyConfigBlock : (ImageRequest.Builder) -> Unit {

    override fun invoke(config: ImageRequest.Builder) = Unit
}
