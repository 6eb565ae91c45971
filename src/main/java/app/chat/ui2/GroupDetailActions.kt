package app.chat.ui2

import com.cyrovia.app.data.repository.CircleActivity

/** The group detail page's own actions: save the announcement's new text, open an activity's sign-up list. */
data class GroupDetailActions(
    val onSaveAnnouncement: (String) -> Unit,
    val onManageSignups: (CircleActivity) -> Unit,
)

/** Signing up for a group activity from the group detail page. */
data class ActivitySignupActions(
    val onSignup: (CircleActivity) -> Unit,
)
