package config

import android.content.Context
import com.huawei.agconnect.AGConnectOptionsBuilder

/** The HMS (Map Kit) API key of the app, from its agconnect-services.json; "" when there is none. */
fun getApiKey(context: Context): String =
    AGConnectOptionsBuilder().build(context).getString("client/api_key").orEmpty()
