package request

/** A call that needs the signed-in user's session; AuthGuardedRunner runs it behind the auth guard. */
fun interface AuthorizedRequest {
    suspend fun execute()
}
