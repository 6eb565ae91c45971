package app.partner

/** The day the partner list is filtered to. */
interface DayFilter

object AnyDay : DayFilter

object TodayDay : DayFilter

object TomorrowDay : DayFilter

object WeekendDay : DayFilter

/** The region the partner list is filtered to: nationwide, a province, a city or a district. */
object AllRegions : PartnerEvent

data class Province(val code: String) : PartnerEvent

data class City(val cityCode: String, val cityName: String) : PartnerEvent

data class District(val cityCode: String, val cityName: String, val district: String) : PartnerEvent

/** Where the partner page asks the screen to go. */
interface ChatTarget

object CreateMatchNav : ChatTarget

object VerificationNav : ChatTarget

/** The slogan editor: the draft text, whether it is being saved, whether review rejected it. */
data class PlayIntentSloganState(
    val draft: String,
    val saving: Boolean,
    val rejected: Boolean,
    val error: String? = null,
)

/** A city of the region sheet with its number of public players. */
data class PartnerRegionCity(val cityCode: String, val cityName: String, val publicCount: Int)

/** A province of the region sheet with its cities. */
data class PartnerRegionProvince(
    val provinceCode: String,
    val provinceName: String,
    val regionAreainfoName: String,
    val publicCount: Int,
    val cities: List<PartnerRegionCity>,
    val isMunicipality: Boolean,
)

/** How my own card shows on the partner page: public with my dates, or hidden. */
interface VisibilityState

/** My card is public: the summary of my play dates, my note, and whether I can change it now. */
data class PublicState(val summary: String, val note: String, val canEdit: Boolean) : VisibilityState

/** My card is hidden: the text saying so, my note, and whether I can change it now. */
data class PrivateState(val text: String, val note: String, val canEdit: Boolean) : VisibilityState

/** The actions of my own card at the top of the partner page. */
data class HeroSection(
    val onOpen: () -> Unit,
    val onMakePublic: () -> Unit,
    val onEdit: () -> Unit,
    val onMakePrivate: () -> Unit,
    val onEditSlogan: () -> Unit,
)
