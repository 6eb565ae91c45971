/*
 * Adds up to five keyed sections to the receiver, in a fixed order of calls. Each section is added
 * through b0.i_2.o with a key constant and a wrapped lambda. The resync section is added only when
 * resyncHidden is false.
 */
package app.feedback

import app.action.ActionDispatcher
import app.dispatch.ComposeSlotLambda
import app.sync.ResyncAction

/**
 * The profile field is passed wherever an ActionDispatcher is required.
 */
class SettingsListContent(
    val resyncHidden: Boolean,
    val systemEnabled: Boolean,
    val settingsState: NotificationSettingsState,
    val prefs: NotificationPreferenceState,
    val profile: ActionDispatcher,
    val syncAction: ResyncAction,
) : (b0.i_2) -> Unit {

    /**
     * resyncHidden both gates the last section and is handed to CoachScreenLambda. The training
     * and social sections reuse NotificationSettingsSection, with first arguments 2 and 4
     * respectively.
     */
    override fun invoke(recv: b0.i_2) {
        // 1 系统通知区块
        b0.i_2.o(recv, PREF_SYSTEM, f1.b_2(
            NotificationSectionLambda(systemEnabled, settingsState, 1), true, 1830851097,
        ), 2)

        // 2 基础通知区块
        b0.i_2.o(recv, PREF_BASIC, f1.b_2(
            CoachScreenLambda(resyncHidden, prefs, profile, 0), true, 1604043344,
        ), 2)

        // 3 训练区块
        b0.i_2.o(recv, PREF_TRAINING, f1.b_2(
            NotificationSettingsSection(2, profile, prefs), true, 1773294929,
        ), 2)

        // 4 社交区块
        b0.i_2.o(recv, PREF_SOCIAL, f1.b_2(
            NotificationSettingsSection(4, profile, prefs), true, 1942546514,
        ), 2)

        // 5 重新同步区块，仅在未隐藏时显示
        if (!resyncHidden) b0.i_2.o(recv, PREF_RESYNC, f1.b_2(
            ComposeSlotLambda(2, syncAction), true, 421501044,
        ), 2)
    }

    /**
     * The five keys are distinct strings, so no two sections added in invoke share a key.
     */
    companion object {
        const val PREF_SYSTEM = "system"
        const val PREF_BASIC = "basic"
        const val PREF_TRAINING = "training"
        const val PREF_SOCIAL = "social"
        const val PREF_RESYNC = "resync"
    }
}
