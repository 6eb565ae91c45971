package com.cyrovia.app.data.repository

import com.cyrovia.app.data.appwrite.AppwriteConfig

/** Function ids the repositories name through constants. */
object FunctionIds {
    const val ME_DASHBOARD_DATA = AppwriteConfig.FUNCTION_ID_TM_ME_DASHBOARD
}
