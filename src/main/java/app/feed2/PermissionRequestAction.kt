/*
 * Checks runtime permissions before a deferred action runs, in one of two modes set by the
 * constructor. Each mode builds an ActionFunction and works out which permissions for this API
 * level are not yet granted. If none are missing, it runs the action at once. Otherwise it stores
 * the action in one MutableState and the missing list in a second, and sets a third to true. Mode
 * 0 asks for media read access; mode 1 asks for image read access plus the camera.
 */
package app.feed2

import android.content.Context
import android.os.Build
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat
import app.action.ActionFunction
import app.ui.components.TmToastHostState
import com.cyrovia.app.feature.profile.PersonalSettingsViewModel
import kotlinx.coroutines.CoroutineScope

class PermissionRequestAction : () -> Unit {
   val refreshAds: Context
   val initPayHelper: Any
   val permissionMap: MutableState<Any?>
   val permissionList: MutableState<Any?>
   val permissionDenied: MutableState<Any?>
   val permissionState: Any
   val appContext: Any
   val registerListeners: Int

   /**
    * Field names differ from the parameter names: permissionDialog is stored in permissionDenied,
    * permissionDenied in permissionState, and permissionToRequest in appContext. Mode 0 writes the
    * action, the missing list and the flag to those three fields, in that order.
    */
   constructor(context: Context, callback: (Nothing) -> Unit, pendingAction: MutableState<Any?>, grantedPermissions: MutableState<Any?>, permissionDialog: MutableState<Any?>, permissionDenied: MutableState<Any?>, permissionToRequest: MutableState<Any?>) : super() {
      this.registerListeners = 0
      this.refreshAds = context
      this.initPayHelper = callback
      this.permissionMap = pendingAction
      this.permissionList = grantedPermissions
      this.permissionDenied = permissionDialog
      this.permissionState = permissionDenied
      this.appContext = permissionToRequest
   }

   constructor(context: Context, coroutineScope: CoroutineScope, toastHostState: TmToastHostState, viewModel: PersonalSettingsViewModel, pendingAction: MutableState<Any?>, grantedPermissions: MutableState<Any?>, permissionDialog: MutableState<Any?>) : super() {
      this.registerListeners = 1
      this.refreshAds = context
      this.initPayHelper = coroutineScope
      this.permissionState = toastHostState
      this.appContext = viewModel
      this.permissionMap = pendingAction
      this.permissionList = grantedPermissions
      this.permissionDenied = permissionDialog
   }

   @Suppress("UNCHECKED_CAST")
   override fun invoke() {
      when (this.registerListeners) {
      0 -> {
            val post = ActionFunction(this.refreshAds, this.initPayHelper, this.permissionMap, this.permissionList, 9)
            // From API 33, image and video read access are separate permissions, so both are
            // requested; older levels use the single external storage permission.
            val permissions = if (Build.VERSION.SDK_INT >= 33) {
               listOf("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO")
            } else {
               listOf("android.permission.READ_EXTERNAL_STORAGE")
            }

            // Only the permissions that are not granted yet get requested
            val missing = permissions.filter { ContextCompat.checkSelfPermission(this.refreshAds, it) != 0 }

            if (missing.isEmpty()) {
               post.invoke()
            } else {
               this.permissionDenied.value = post
               (this.permissionState as MutableState<Any?>).value = missing
               (this.appContext as MutableState<Any?>).value = true
            }
         }

      else -> {
            val post = ActionFunction(this.refreshAds, this.initPayHelper, this.permissionState, this.appContext, 15)
            val permissions = (if (Build.VERSION.SDK_INT >= 33) {
               listOf("android.permission.READ_MEDIA_IMAGES")
            } else {
               listOf("android.permission.READ_EXTERNAL_STORAGE")
            }) + "android.permission.CAMERA"

            // Only the permissions that are not granted yet get requested
            val missing = permissions.filter { ContextCompat.checkSelfPermission(this.refreshAds, it) != 0 }

            if (missing.isEmpty()) {
               post.invoke()
            } else {
               this.permissionMap.value = post
               this.permissionList.value = missing
               this.permissionDenied.value = true
            }
         }
      }
   }
}
