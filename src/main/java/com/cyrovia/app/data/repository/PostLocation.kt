/*
 * Pairs an optional display location text with an optional city code.
 */
package com.cyrovia.app.data.repository

data class PostLocation(val locationText: String?, val cityCode: String?)
