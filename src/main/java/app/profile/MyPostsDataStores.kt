package app.profile

import android.content.Context
import androidx.datastore.preferences.preferencesDataStore

// Preferences store that holds the cached own posts.
val Context.myPostsDataStore by preferencesDataStore("my_posts_cache")
