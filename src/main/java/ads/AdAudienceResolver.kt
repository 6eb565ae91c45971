package ads

import app.model.AdDto

/** Keeps the ads that are meant for the signed-in user's audience (UserRoleResolver is the app's). */
interface AdAudienceResolver {
    suspend fun filterForCurrentUser(ads: List<AdDto>): List<AdDto>
}
