/*
 * Builds a match-invite bottom sheet in Compose and also holds static Android helpers.
 * renderSendConfirmDialog puts renderInviteContent inside a sheet and stacks a confirm dialog on
 * top of it. renderInviteContent draws an invitee header, the match list through renderPlayerItem,
 * a note field and the action buttons. Every value it shows comes from MatchInviteSheetState, and
 * every tap is passed to MatchInviteActions. The other helpers cache watch-feature checks in
 * nullable companion fields, build a Bundle from key/value pairs, and resolve parent activities
 * from manifest data.
 */
package app.chat.ui

import android.content.pm.PackageManager
import android.os.Build
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import app.chat.ui2.MatchInviteActions
import app.chat.ui2.MatchInviteSheetState
import app.theme.AvatarSizes
import app.theme.BorderWidths
import app.format.Dimens
import app.theme.Motion
import app.format.StatusBarTheme
import app.format.TmShapes
import app.ui.components.Avatar
import app.ui.components.ButtonSize
import app.ui.components.ConfirmDialog
import app.ui.components.MatchCard
import app.ui.components.MatchCardModel
import app.ui.components.SectionTitle
import app.ui.components.Skeletons
import app.ui.components.ButtonVariant
import app.ui.components.TmBottomSheet
import app.ui.components.TmButton
import app.ui.components.TmTextField
import components.rememberLatestNonNull
import androidx.compose.runtime.currentComposer

/**
 * Declares abstract members without bodies; all behaviour shown here lives in the companion's
 * static functions.
 */
abstract class MatchInviteScreens {

    abstract fun isActive(): Boolean

    abstract fun setTypeface(typeface: android.graphics.Typeface, enabled: Boolean): Unit

    abstract fun applyFilters(filters: Array<out android.text.InputFilter>): Array<android.text.InputFilter>

    abstract fun setLimit(limit: Int): Unit

    abstract fun setSelected(selected: Boolean): Unit

    abstract fun withPayload(payload: java.io.Serializable): MatchInviteScreens

    abstract fun setExpanded(expanded: Boolean): Unit

    companion object {
        @JvmField
        var primaryFont: Any? = null

        @JvmField
        var secondaryFont: Any? = null

        /**
         * Null means not yet checked; checkWatchFeature fills it on its first call and reuses it
         * afterwards.
         */
        @JvmField
        var isWatch: Boolean? = null

        /**
         * Queried only once isWatch is true, so on a non-watch device it stays null.
         */
        @JvmField
        var hasCnGoogle: Boolean? = null

        @JvmField
        var cachedFlagOne: Boolean? = null

        @JvmField
        var cachedFlagTwo: Boolean? = null

        @JvmStatic
        @Composable
        fun renderInviteContent(state: MatchInviteSheetState, actions: MatchInviteActions) {
            // Read once and used twice: to highlight the matching card and to enable the send
            // button.
            val selectedId = state.selectedMatchId
            val matches = state.matches
            val colors = StatusBarTheme.localLightColors.current
            val typography = StatusBarTheme.localTypography.current

            // Vertical scroll lets the sheet's content stay reachable when it is taller than the
            // available height.
            Column(
                modifier = Modifier.fillMaxWidth().verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(Dimens.sectionSpacing)
            ) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(Dimens.rowSpacing),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Avatar(state.inviteeAvatar, state.inviteeName, AvatarSizes.large)
                    // Weight 1f gives the name and headline all the row width left after the
                    // avatar.
                    Column(modifier = Modifier.weight(1f)) {
                        Text("发给 ${state.inviteeName}", color = colors.textPrimary, style = typography.titleSmall)
                        Text(state.headline, color = colors.textSecondary, style = typography.bodySmall)
                    }
                }
                SectionTitle("选一场你的球局")

                // Branch order matters: loading is tested before emptiness, so an empty list still
                // shows placeholders while matches load.
                when {
                    state.loadingMatches -> {
                        Column(verticalArrangement = Arrangement.spacedBy(Dimens.itemSpacing)) {
                            // Exactly two placeholder cards are shown, whatever the final number
                            // of matches.
                            Skeletons.CardPlaceholder()
                            Skeletons.CardPlaceholder()
                        }
                    }
                    matches.isEmpty() -> {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text(
                                "你还没有待开打的球局",
                                Modifier.weight(1f),
                                color = colors.textSecondary,
                                style = typography.bodySmall
                            )
                            // The empty state offers to create a match through
                            // actions.onCreateMatch instead of leaving the list blank.
                            TmButton(
                                "发起球局",
                                actions.onCreateMatch,
                                variant = ButtonVariant.Tonal,
                                size = ButtonSize.S
                            )
                        }
                    }
                    else -> {
                        Column(verticalArrangement = Arrangement.spacedBy(Dimens.itemSpacing)) {
                            matches.forEach { match ->
                                val isSelected = match.id == selectedId
                                // A card is highlighted when its id equals selectedId. Tapping
                                // only reports the id, so the highlight moves only after a state
                                // with the new selectedMatchId is passed back in.
                                renderPlayerItem(match, isSelected) { actions.onSelectMatch(match.id) }
                            }
                        }
                    }
                }

                // A multi-line field of up to 100 characters; the modifier, label, keyboard, icon, hint
                // and trailing slots keep their defaults (mask 28556).
                TmTextField(state.note, actions.onNoteChange, null, null, 100, false, 4, true, false, null, null, null,
                    "说一句（选填）：差一个人，来吗？", null, null, currentComposer, 0, 0, 28556)
                // The error line appears only when state.error is non-null.
                state.error?.let { error ->
                    Text(error, color = colors.error, style = typography.bodySmall)
                }
                // The verification button is shown only when the state asks for it.
                if (state.offerVerification) {
                    TmButton(
                        "去实名认证",
                        actions.onOpenVerification,
                        Modifier.fillMaxWidth(),
                        variant = ButtonVariant.Secondary,
                        size = ButtonSize.M
                    )
                }
                // Sending stays disabled until a match is selected. While state.sending is true,
                // the button shows its loading form.
                TmButton(
                    "发送邀请",
                    actions.onSendInvite,
                    Modifier.fillMaxWidth(),
                    enabled = selectedId != null,
                    loading = state.sending
                )
                // The greeting button is disabled during sending, so it cannot be pressed while an
                // invite is still in flight.
                if (state.allowGreeting) {
                    TmButton(
                        "只打个招呼",
                        actions.onSendGreeting,
                        Modifier.fillMaxWidth().padding(bottom = Dimens.itemSpacing),
                        variant = ButtonVariant.Text,
                        enabled = !state.sending
                    )
                }
            }
        }

        /**
         * A null confirm state means the sheet is closed; a non-null state opens it and provides
         * its content.
         */
        @JvmStatic
        @Composable
        fun renderSendConfirmDialog(confirm: MatchInviteSheetState?, actions: MatchInviteActions) {
            // Keeps showing the last state while the sheet animates out
            val shownState = rememberLatestNonNull(confirm)
            // The sheet cannot be dismissed while a send is running; once sending turns false,
            // dismissal works again.
            TmBottomSheet(
                visible = confirm != null,
                onDismiss = actions.onDismiss,
                title = "约 TA 打一场",
                dismissible = !(confirm != null && confirm.sending)
            ) {
                // Uses the remembered state rather than confirm, so the content still has data
                // after confirm becomes null.
                shownState?.let { renderInviteContent(it, actions) }
            }
            // The message is remembered the same way, so the dialog keeps its text while it hides
            // after confirmMessage turns null.
            val confirmMessage = rememberLatestNonNull(confirm?.confirmMessage)
            // This dialog is visible only while confirmMessage is non-null, independently of the
            // sheet. Its confirm button calls onConfirmSend, and its dismiss button calls
            // onDismissConfirm.
            ConfirmDialog(
                visible = confirm?.confirmMessage != null,
                title = "确定发送吗？",
                confirmText = "仍然发送",
                onConfirm = actions.onConfirmSend,
                onDismiss = actions.onDismissConfirm,
                message = confirmMessage,
                dismissText = "再想想"
            )
        }

        @JvmStatic
        @Composable
        fun renderPlayerItem(match: MatchCardModel, isSelected: Boolean, onSelect: () -> Unit) {
            val palette = StatusBarTheme.localLightColors.current
            // The border colour animates over 200 ms between green and transparent. Because the
            // border is always drawn at the same width, selecting a card does not shift the
            // layout.
            val selectionBorder = animateColorAsState(
                if (isSelected) palette.green else Color.Transparent,
                tween(durationMillis = 200, delayMillis = 0, easing = Motion.standardEasing),
                label = "tmInviteMatchBorder"
            )

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .semantics { selected = isSelected }
                    .border(BorderWidths.regular, selectionBorder.value, TmShapes.card)
                    .padding(horizontal = Dimens.rowSpacing)
            ) {
                // The card itself handles the tap and calls onSelect.
                MatchCard(match, onSelect)
            }
        }

        // openSession, closeSession, clearSession: a library's session calls that R8 merged here; their targets are private to the library, so they are left to it.

        @JvmStatic
        fun checkWatchFeature(context: android.content.Context) {
            // After the first call, isWatch is reused, so later calls skip that PackageManager
            // query.
            val pm = context.packageManager
            if (isWatch == null) {
                isWatch = pm.hasSystemFeature(PackageManager.FEATURE_WATCH)
            }
            // The second feature check runs only on watches and only while hasCnGoogle is still
            // unknown.
            if (isWatch == true) {
                if (hasCnGoogle == null) {
                    hasCnGoogle = context.packageManager.hasSystemFeature("cn.google")
                }
            }
        }

        // exceedsDimension, hasNonPositiveDragDelta: Compose pager internals that R8 merged here (they read the pager's internal drag offset), left to the library.

        @JvmStatic
        fun bundleOf(vararg pairs: Pair<String, Any?>): android.os.Bundle {
            // The bundle is sized to the number of pairs. A repeated key overwrites the earlier
            // value, because later puts replace earlier ones.
            val bundle = android.os.Bundle(pairs.size)
            for (pair in pairs) {
                val key = pair.first
                when (val value = pair.second) {
                    // A null value is stored as a null String, so the key still exists in the
                    // bundle.
                    null -> bundle.putString(key, null)
                    is Boolean -> bundle.putBoolean(key, value)
                    is Byte -> bundle.putByte(key, value)
                    is Char -> bundle.putChar(key, value)
                    is Double -> bundle.putDouble(key, value)
                    is Float -> bundle.putFloat(key, value)
                    is Int -> bundle.putInt(key, value)
                    is Long -> bundle.putLong(key, value)
                    is Short -> bundle.putShort(key, value)
                    is android.os.Bundle -> bundle.putBundle(key, value)
                    is CharSequence -> bundle.putCharSequence(key, value)
                    is android.os.Parcelable -> bundle.putParcelable(key, value)
                    is BooleanArray -> bundle.putBooleanArray(key, value)
                    is ByteArray -> bundle.putByteArray(key, value)
                    is CharArray -> bundle.putCharArray(key, value)
                    is DoubleArray -> bundle.putDoubleArray(key, value)
                    is FloatArray -> bundle.putFloatArray(key, value)
                    is IntArray -> bundle.putIntArray(key, value)
                    is LongArray -> bundle.putLongArray(key, value)
                    is ShortArray -> bundle.putShortArray(key, value)
                    is Array<*> -> {
                        // Every array class has a component type, so the non-null assertion holds.
                        val componentType = value.javaClass.componentType
                        when {
                            android.os.Parcelable::class.java.isAssignableFrom(componentType!!) -> {
                                bundle.putParcelableArray(key, value as Array<android.os.Parcelable>)
                            }
                            // String is tested before CharSequence. For example, an Array<String>
                            // goes to putStringArray, while an Array<StringBuilder> goes to
                            // putCharSequenceArray.
                            String::class.java.isAssignableFrom(componentType) -> {
                                bundle.putStringArray(key, value as Array<String>)
                            }
                            CharSequence::class.java.isAssignableFrom(componentType) -> {
                                bundle.putCharSequenceArray(key, value as Array<CharSequence>)
                            }
                            // An Array<Int> has element type Integer, which matches none of the
                            // earlier tests, so the whole array is stored as one Serializable. An
                            // Array<Any> falls through to the exception.
                            java.io.Serializable::class.java.isAssignableFrom(componentType) -> {
                                bundle.putSerializable(key, value as java.io.Serializable)
                            }
                            else -> throw IllegalArgumentException(
                                "Illegal value array type ${componentType.canonicalName} for key \"$key\""
                            )
                        }
                    }
                    is java.io.Serializable -> bundle.putSerializable(key, value)
                    is android.os.IBinder -> bundle.putBinder(key, value)
                    is android.util.Size -> bundle.putSize(key, value)
                    is android.util.SizeF -> bundle.putSizeF(key, value)
                    else -> throw IllegalArgumentException(
                        "Illegal value type ${value.javaClass.canonicalName} for key \"$key\""
                    )
                }
            }
            return bundle
        }

        @JvmStatic
        @Throws(PackageManager.NameNotFoundException::class)
        fun getParentIntent(context: android.content.Context, componentName: android.content.ComponentName): android.content.Intent? {
            // Returns null when the component declares no parent.
            val parentActivity = getParentActivityName(context, componentName) ?: return null
            val parentComp = android.content.ComponentName(componentName.packageName, parentActivity)
            // When the parent has no parent of its own, makeMainActivity builds a main/launcher
            // intent for it; otherwise the intent only sets the component.
            if (getParentActivityName(context, parentComp) == null) {
                return android.content.Intent.makeMainActivity(parentComp)
            }
            return android.content.Intent().setComponent(parentComp)
        }

        @JvmStatic
        fun getParentActivityIntent(activity: android.app.Activity): android.content.Intent? {
            // The platform's own parent intent is preferred, and the manifest lookup below runs
            // only when that is null.
            activity.parentActivityIntent?.let { return it }
            val parentActivityName: String? = try {
                getParentActivityName(activity, activity.componentName)
            } catch (e: PackageManager.NameNotFoundException) {
                // If the activity's own info cannot be found, the error is rethrown unchecked
                // rather than returning null.
                throw IllegalArgumentException(e)
            }
            parentActivityName ?: return null
            // This ComponentName takes the activity's package, so the parent must belong to the
            // same package.
            val target = android.content.ComponentName(activity, parentActivityName)
            return try {
                if (getParentActivityName(activity, target) == null) {
                    android.content.Intent.makeMainActivity(target)
                } else {
                    android.content.Intent().setComponent(target)
                }
            } catch (e: PackageManager.NameNotFoundException) {
                android.util.Log.e(
                    "NavUtils",
                    "getParentActivityIntent: bad parentActivityName '${parentActivityName}' in manifest"
                )
                null
            }
        }

        @JvmStatic
        @Throws(PackageManager.NameNotFoundException::class)
        fun getParentActivityName(context: android.content.Context, componentName: android.content.ComponentName): String? {
            val pm = context.packageManager
            // The query flags differ by SDK level; on both paths the result is read for its parent
            // name and metadata.
            val flags = if (Build.VERSION.SDK_INT >= 29) {
                269222528
            } else {
                787072
            }
            val info = pm.getActivityInfo(componentName, flags)
            // The parentActivityName attribute is used first. Meta-data is consulted only when
            // that attribute is null.
            var name: String? = info.parentActivityName
            if (name == null) {
                // Without metadata, or without the PARENT_ACTIVITY entry, there is no parent and
                // the method returns null.
                val meta = info.metaData ?: return null
                name = meta.getString("android.support.PARENT_ACTIVITY")
                name ?: return null
                // A name that starts with a dot is relative to the app. For example, ".Home" in
                // package "app.chat" becomes "app.chat.Home".
                if (name[0] == '.') {
                    name = context.packageName + name
                }
            }
            return name
        }
    }
}
