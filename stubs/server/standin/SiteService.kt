// Stand-in for the map vendor's site service (https://siteapi.cloud.huawei.com/mapApi/v1/siteService/reverseGeocode):
// it answers a reverse geocode with the nearest provincial capital of the app's region list (src/main/assets/pca.json),
// from a table of their names and approximate coordinates, as one site {formatAddress, address {adminArea, locality}}.
package standin

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest

object SiteService {
    private class Capital(val province: String, val city: String, val lat: Double, val lng: Double)

    private val CAPITALS = listOf(
        Capital("北京市", "北京市", 39.90, 116.40), Capital("天津市", "天津市", 39.13, 117.20),
        Capital("河北省", "石家庄市", 38.04, 114.51), Capital("山西省", "太原市", 37.87, 112.55),
        Capital("内蒙古自治区", "呼和浩特市", 40.84, 111.75), Capital("辽宁省", "沈阳市", 41.80, 123.43),
        Capital("吉林省", "长春市", 43.82, 125.32), Capital("黑龙江省", "哈尔滨市", 45.80, 126.53),
        Capital("上海市", "上海市", 31.23, 121.47), Capital("江苏省", "南京市", 32.06, 118.80),
        Capital("浙江省", "杭州市", 30.27, 120.15), Capital("安徽省", "合肥市", 31.82, 117.23),
        Capital("福建省", "福州市", 26.07, 119.30), Capital("江西省", "南昌市", 28.68, 115.86),
        Capital("山东省", "济南市", 36.65, 117.12), Capital("河南省", "郑州市", 34.75, 113.62),
        Capital("湖北省", "武汉市", 30.59, 114.31), Capital("湖南省", "长沙市", 28.23, 112.94),
        Capital("广东省", "广州市", 23.13, 113.26), Capital("广西壮族自治区", "南宁市", 22.82, 108.37),
        Capital("海南省", "海口市", 20.04, 110.20), Capital("重庆市", "重庆市", 29.56, 106.55),
        Capital("四川省", "成都市", 30.57, 104.07), Capital("贵州省", "贵阳市", 26.65, 106.63),
        Capital("云南省", "昆明市", 25.04, 102.71), Capital("西藏自治区", "拉萨市", 29.65, 91.14),
        Capital("陕西省", "西安市", 34.34, 108.94), Capital("甘肃省", "兰州市", 36.06, 103.83),
        Capital("青海省", "西宁市", 36.62, 101.78), Capital("宁夏回族自治区", "银川市", 38.49, 106.23),
        Capital("新疆维吾尔自治区", "乌鲁木齐市", 43.83, 87.62),
    )

    fun reverseGeocode(request: RecordedRequest): MockResponse {
        // Only location is read: the API key is never checked, and language or radius have no
        // effect, unlike the real service.
        val location = JsonParser.parseString(request.body.readUtf8()).asJsonObject.getAsJsonObject("location")
        val lat = location.get("lat").asDouble
        val lng = location.get("lng").asDouble
        // nearest by squared degrees, longitude scaled by the latitude's cosine
        val scale = Math.cos(Math.toRadians(lat))
        val nearest = CAPITALS.minByOrNull { c ->
            (c.lat - lat) * (c.lat - lat) + (c.lng - lng) * scale * (c.lng - lng) * scale
        }!!
        val site = JsonObject().apply {
            // The address is just province and city, never the detailed address the real service
            // gives, and a point outside China still gets a Chinese capital.
            addProperty("formatAddress", if (nearest.province == nearest.city) nearest.city else nearest.province + nearest.city)
            add("address", JsonObject().apply {
                addProperty("adminArea", nearest.province)
                addProperty("locality", nearest.city)
            })
        }
        val answer = JsonObject().apply {
            addProperty("returnCode", "0")
            addProperty("returnDesc", "OK")
            add("sites", JsonArray().apply { add(site) })
        }
        StandInServer.log("reverse geocode $lat,$lng -> ${nearest.city}")
        return MockResponse().setHeader("Content-Type", "application/json").setBody(answer.toString())
    }
}
