/*
 * Turns an app link into the nav-graph route of the screen it opens, URL-encoding each id or tab
 * it carries; any other link goes to notifications.
 */
package routing

import app.navigation3.AppLink
import app.navigation3.ClassSessionKey
import app.navigation3.CoachSession
import app.navigation3.CoachStudentRoute
import app.navigation3.MyClassesRoute
import java.net.URLEncoder
import navigation.CoachCertificationRoute

/** The nav-graph routes of app links that open a screen by route. */
object AppLinkRoutes {
    /**
     * Link types are checked in turn; for example, a CoachStudentRoute with studentId "a b" gives
     * coach_student/a%20b.
     */
    @JvmStatic
    fun linkToRoute(link: AppLink): String {
        if (link is ClassSessionKey) {
            return "class_session/" + encodeUrlComponent(link.matchId)
        }
        if (link is CoachSession) {
            return "coach_session/" + encodeUrlComponent(link.matchId)
        }
        if (link is CoachStudentRoute) {
            return "coach_student/" + encodeUrlComponent(link.studentId)
        }
        if (link is MyClassesRoute) {
            val tab = link.tab
            val base = if (tab.isBlank() || tab == "classes") {
                "my_classes"
            } else {
                "my_classes?tab=" + encodeUrlComponent(tab)
            }
            // The separator depends on whether a tab was added: a blank or "classes" tab gives
            // my_classes?from=push, while tab "done" gives my_classes?tab=done&from=push.
            val sep = if (base.contains('?')) "&" else "?"
            return base + sep + "from=" + encodeUrlComponent("push")
        }
        if (link == CoachCertificationRoute) {
            return "coach_certification"
        }
        return "notifications"
    }

    /** URL-encodes [value] as UTF-8, using %20 for spaces. */
    @JvmStatic
    fun encodeUrlComponent(value: String): String =
        URLEncoder.encode(value, Charsets.UTF_8.name()).replace("+", "%20")
}
