/*
 * Defines the app's four notification channels with display names and importance levels, and
 * registers them all in one call. It does nothing if the NotificationManager service is
 * unavailable, and any error during channel creation is swallowed.
 */
package com.cyrovia.app.push

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context

object NotificationChannels {
  data class Spec(val id: String, val name: String, val importance: Int)

  const val CHAT = "tm_chat"
  const val MATCH = "tm_match"
  const val INTERACTION = "tm_interaction"
  const val SYSTEM = "tm_system"

  val specs =
    listOf(
      Spec(CHAT, "聊天消息", NotificationManager.IMPORTANCE_HIGH),
      Spec(MATCH, "约球提醒", NotificationManager.IMPORTANCE_HIGH),
      Spec(INTERACTION, "互动通知", NotificationManager.IMPORTANCE_DEFAULT),
      Spec(SYSTEM, "系统通知", NotificationManager.IMPORTANCE_DEFAULT),
    )

  fun createAll(context: Context) {
    val nm = context.getSystemService(NotificationManager::class.java) ?: return
    runCatching {
      val channels =
        specs.map { spec ->
          NotificationChannel(spec.id, spec.name, spec.importance)
        }
      // Running this again with the same ids is allowed; the system keeps the existing channels
      // rather than adding duplicates.
      nm.createNotificationChannels(channels)
    }
  }
}
