package navigation

import app.navigation3.AppLink

/**
 * A chat thread; a null chatId opens the messages tab.
 */
data class ChatRoute(val chatId: String?) : AppLink {
    override fun toString(): String = "Chat(chatId=$chatId)"
}

/**
 * The partner tab, opened on playDate (yyyy-MM-dd) when one is given.
 */
data class PlayDateRoute(val playDate: String?) : AppLink {
    override fun toString(): String = "PlayDate(playDate=$playDate)"
}

/** The training plan centre. */
object TrainingPlanRoute : AppLink {
    override fun toString(): String = "TrainingPlan"
}

/** The coach certification screen. */
object CoachCertificationRoute : AppLink {
    override fun toString(): String = "CoachCertification"
}

/** Any push that names no screen of its own: the notifications list. */
object DefaultRoute : AppLink {
    override fun toString(): String = "Default"
}
