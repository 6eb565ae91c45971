package app.profile

import android.content.Context

// Preferences store that holds the cached own posts.
val Context.myPostsDataStore by r0.e_2.h("my_posts_cache")
