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
