package com.cyrovia.app.data.repository

import com.cyrovia.app.data.appwrite.AppwriteConfig

/** The database and collections that FeedRepository reads (the app's database, AppwriteConfig). */
internal object Config {
    const val APPWRITE_DB_ID = AppwriteConfig.DATABASE_ID_TM
    const val APPWRITE_POSTS_COLLECTION_ID = AppwriteConfig.COLLECTION_POSTS
    /** The users' public profiles (the users collection). */
    const val APPWRITE_USER_PUBLIC_COLLECTION_ID = "users"
}
