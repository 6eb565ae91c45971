/*
 * Describes the match detail destination: a route template with three optional query arguments,
 * and a builder that fills it in. Equality ignores route and title, so all MatchDetailRoute
 * instances compare equal and share one fixed hash.
 */
package app.navigation3

import android.net.Uri
import routes.NavDestination

public class MatchDetailRoute(
  route: String,
  title: String,
) : NavDestination(route, title) {
  public override fun toString(): String = "MatchDetail"

  public override fun hashCode(): Int = 1107512701

  public override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is MatchDetailRoute) return false
    return true
  }

  public companion object {
    public val MATCH_DETAIL: MatchDetailRoute =
      MatchDetailRoute(
          "matchDetail/{matchId}?source={source}&open={open}&inviteMessageId={inviteMessageId}",
          "球局"
      )

    // Blank optional values are left out of the query string.
    public fun buildRoute(
      matchId: String,
      source: String? = null,
      `open`: String? = null,
      inviteMessageId: String? = null,
    ): String {
      val query = buildList {
        source?.takeIf { !it.isBlank() }
        ?.let { s ->
          add("source=${Uri.encode(s)}")
        }
        `open`?.takeIf { !it.isBlank() }
        ?.let { s ->
          add("open=${Uri.encode(s)}")
        }
        inviteMessageId?.takeIf { !it.isBlank() }
        ?.let { s ->
          add("inviteMessageId=${Uri.encode(s)}")
        }
      }
      // matchId is inserted as given, without encoding; e.g. buildRoute("42", source = " ", open =
      // "chat") gives "matchDetail/42?open=chat", and with no usable values it gives just
      // "matchDetail/42".
      return if (query.isEmpty()) "matchDetail/$matchId" else
          "matchDetail/${matchId}?${query.joinToString("&")}"
    }
  }
}
