package com.cyrovia.app

/** Keys of the refresh requests that MainActivity posts through MainDispatcherTask. */
object MainViewModel {
    const val KEY_NEED_REFRESH_MY_ACCOUNT_DATA = "need_refresh_my_account_data"
    const val KEY_NEED_REFRESH_ORDER_LIST = "need_refresh_order_list"
}
