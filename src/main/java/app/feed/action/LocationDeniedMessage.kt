package app.feed.action

import app.ui.components.PageLoader

/** Tells the user that the map cannot locate them until location permission is granted. */
internal suspend fun showLocationDeniedMessage(toast: PageLoader) {
    toast.load("请在系统设置中开启定位权限")
}
