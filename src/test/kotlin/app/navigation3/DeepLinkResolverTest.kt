/*
 * Tests DeepLinkResolver.resolve through a helper with defaults. A result is a target key,
 * DefaultRoute as a fallback, or null for a type the resolver leaves alone.
 */
package app.navigation3

import navigation.CoachCertificationRoute
import navigation.DefaultRoute
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** The rules that turn a push's type, category and data into the screen it opens. */
class DeepLinkResolverTest {
    /**
     * Data is passed as a lookup from key to value. The defaults are no data, no id, an empty
     * category and coach tools on.
     */
    private fun resolve(type: String, data: Map<String, String> = emptyMap(), id: String? = null, category: String = "", coach: Boolean = true) =
        DeepLinkResolver.resolve(type, category, { key: Any? -> data[key] }, id, coach)

    @Test
    fun classEventsOpenTheSessionNamedInTheData() {
        // The match_id in the data wins over the id argument.
        assertEquals(ClassSessionKey("m1"), resolve("class_open_priority", mapOf("match_id" to "m1"), id = "other"))
        assertEquals(ClassSessionKey("m2"), resolve("match_upcoming_reminder", id = "m2", category = "class"))
        // match_upcoming_reminder opens a session only under category "class"; under "match" it
        // gives null.
        assertNull(resolve("match_upcoming_reminder", id = "m2", category = "match"))
        assertEquals(DefaultRoute, resolve("class_session_cancelled"))
    }

    @Test
    fun coachLinksNeedCoachTools() {
        assertEquals(CoachSession("m3"), resolve("class_student_leave", id = "m3"))
        // Without coach tools, coach links fall back to DefaultRoute rather than null.
        assertEquals(DefaultRoute, resolve("class_student_leave", id = "m3", coach = false))
        assertEquals(CoachStudentRoute("s1"), resolve("coach_new_student", mapOf("student_id" to "s1")))
        assertEquals(DefaultRoute, resolve("coach_new_student", mapOf("student_id" to "s1"), coach = false))
    }

    @Test
    fun fixedTargetsAndUnknownTypes() {
        assertEquals(MyClassesRoute("lessons"), resolve("lesson_low_balance"))
        assertEquals(MyClassesRoute("feedback"), resolve("coach_feedback_new"))
        assertEquals(CoachCertificationRoute, resolve("coach_verify_result"))
        // An unknown lesson_ type still gives DefaultRoute, while chat gives null.
        assertEquals(DefaultRoute, resolve("lesson_something_new"))
        assertNull(resolve("chat"))
    }
}
