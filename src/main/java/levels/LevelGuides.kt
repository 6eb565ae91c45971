package levels

import app.feedback2.FaqContent

enum class Sport { TENNIS }

/** One rating of a level guide: the rating, its short label and what a player at it can do. */
data class LevelDescription(val level: String, val label: String?, val description: String)

data class LevelGuide(val sport: Sport, val title: String, val levels: List<LevelDescription>)

/** The level guides, one a sport; the tennis guide lists the help page's ratings. */
object LevelGuides {
    val all: List<LevelGuide> = listOf(
        LevelGuide(Sport.TENNIS, "等级参考", FaqContent.levels.map { LevelDescription(it.value, it.title, it.description) }),
    )
}
