package app.partner

import com.cyrovia.app.data.remote.model.PlayIntentPerson

object ComposeUtils {
    /**
     * The greeting sent to a player of the partner list: the days we both marked (at most three),
     * else the days the player marked, else a plain greeting.
     */
    fun buildPlayInvitation(person: PlayIntentPerson, myPlayDates: List<DateValue>): String {
        val today = PlayIntentDates.today()
        val mine = myPlayDates.map { it.date }.toSet()
        val shared = person.playDates.filter { it in mine }
        val days = shared.ifEmpty { person.playDates }
            .filter { PlayIntentDates.isSelectable(it, today) }
            .sorted()
            .take(3)
            // describeDay gives a bare weekday label for the coming week ("三"), so it is read as "周三".
            .map { date -> PlayIntentDates.describeDay(date, today).let { if (it.length == 1) "周$it" else it } }
        return when {
            days.isEmpty() -> "你好，看到你也在找球友，有空一起打一场吗？"
            shared.isNotEmpty() -> "你好，我们${days.joinToString("、")}都有空，一起打一场吗？"
            else -> "你好，看到你${days.joinToString("、")}想打球，一起约一场吗？"
        }
    }
}
