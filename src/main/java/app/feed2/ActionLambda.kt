/*
 * Packs many small UI callbacks into one class: each instance stores a kind code and two untyped
 * slots, and invoke picks the branch for that kind, casts the slots to the types that branch
 * expects and calls into them. The constructors differ only in how they fill the slots: the first
 * stores receiver then argument, the second fixes kind 17 for a person and an id setter, and the
 * third puts the setter first and the error value second. Every branch returns Unit except kind
 * 11, which returns a Float. A slot holding the wrong type for its kind throws ClassCastException
 * when invoke runs.
 */
package app.feed2

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.coach.ui2.CoachActionReference2
import app.dispatch.SwitchLambda
import app.feature.coroutines.MatchMapUiState
import app.feature.match.BookingMode
import app.feature.match.CostType
import app.feature.match.CreateMatchActions
import app.feature.match.FormKind
import app.home.ui.SkillLevel
import app.feedback2.FaqItem
import app.feedback2.HelpFeedbackHomeActions
import app.home.ui.HomeDetailFilter
import app.home.ui.HomeQuickFilterChip
import app.home.ui.PlayIntentSheetActions
import app.home.ui.HomeUiState
import app.home.ui.PlaySlot
import app.partner.PartnerUiState
import app.ui.components.TmTabItem
import com.cyrovia.app.data.remote.model.PlayIntentPerson
import com.cyrovia.app.data.repository.FeedSearchUser
import com.cyrovia.app.data.repository.FeedbackItem
import com.cyrovia.app.feature.home.HomeViewModel
import com.cyrovia.app.feature.home.PlayIntentViewModel
import com.cyrovia.app.feature.partner.PartnerViewModel
import java.io.File
import java.time.LocalDate

class ActionLambda : () -> Any {
   /**
    * First slot, usually the thing a branch calls into (a callback, view model or actions holder);
    * in kinds 15 to 17 and the fallback branch it holds the data instead.
    */
   val typeFlag: Any?
   val refreshAds: Any?
   val registerListeners: Int

   constructor(registerListeners: Int, receiver: Any?, argument: Any?) : super() {
      this.registerListeners = registerListeners
      this.typeFlag = receiver
      this.refreshAds = argument
   }

   constructor(person: PlayIntentPerson, targetUserIdSetter: (String) -> Unit) : super() {
      this.registerListeners = 17
      this.typeFlag = person
      this.refreshAds = targetUserIdSetter
   }

   /**
    * Fills the slots crosswise: the setter goes into typeFlag, where the branches invoke it, and
    * localError goes into refreshAds, where it is passed as the argument or invoked.
    */
   constructor(localError: Any?, errorSetter: () -> Any?, registerListeners: Int) : super() {
      this.registerListeners = registerListeners
      this.typeFlag = errorSetter
      this.refreshAds = localError
   }

   @Suppress("UNCHECKED_CAST")
   public override fun invoke(): Any {
      when (this.registerListeners) {
      0 -> {
            (this.typeFlag as () -> Any?).invoke()
            (this.refreshAds as CoachActionReference2).invoke()
            return Unit
         }

      1 -> {
            (this.typeFlag as () -> Any?).invoke()
            (this.refreshAds as CoachActionReference2).invoke()
            return Unit
         }

      2 -> {
            (this.typeFlag as () -> Any?).invoke()
            (this.refreshAds as () -> Any?).invoke()
            return Unit
         }

      3 -> {
            (this.typeFlag as (Any?) -> Any?).invoke(this.refreshAds)
            return Unit
         }

      4 -> {
            (this.typeFlag as FeedSearchActions).onAuthorClick.invoke((this.refreshAds as FeedSearchUser).userId)
            return Unit
         }

      5 -> {
            // Kind 5 needs a Context in refreshAds to start the mail activity; the callback in
            // typeFlag still runs afterwards, because runCatching swallows any failure to start
            // it.
            val context = this.refreshAds as Context
            // Opening the mail app may fail when none is installed
            runCatching {
               val intent = Intent(Intent.ACTION_SENDTO)
               // Uri.encode percent-encodes the subject so it can sit in the mailto query without
               // breaking it.
               intent.data = Uri.parse("mailto:support@mail.example?subject=" + Uri.encode("\u610f\u89c1\u53cd\u9988"))
               context.startActivity(intent)
            }
            (this.typeFlag as () -> Any?).invoke()
            return Unit
         }

      6 -> {
            (this.typeFlag as HelpFeedbackHomeActions).onFaq((this.refreshAds as FaqItem).id.name)
            return Unit
         }

      7 -> {
            (this.typeFlag as (String) -> Any?).invoke((this.refreshAds as FeedbackItem).id)
            return Unit
         }

      // Kind 8 was DataStore's preferences-file producer (the file under filesDir/datastore for a
      // store's name), merged here by R8; its target's members are private to the library.

      9 -> {
            (this.typeFlag as SwitchLambda).invoke((this.refreshAds as TmTabItem))
            return Unit
         }

      10 -> {
            (this.refreshAds as View).performHapticFeedback(3)
            (this.typeFlag as () -> Any?).invoke()
            return Unit
         }

      11 -> {
            // Multiplies the Float from the provider in typeFlag by the current value of the State
            // in refreshAds; for example 0.5 and 200 give 100.0.
            val floatValue = ((this.typeFlag as () -> Any?).invoke() as Number).toFloat()
            return ((this.refreshAds as State<*>).value as Number).toFloat() * floatValue
         }

      12 -> {
            (this.typeFlag as (HomeDetailFilter) -> Any?).invoke((this.refreshAds as State<*>).value as HomeDetailFilter)
            return Unit
         }

      13 -> {
            (this.typeFlag as (Any?) -> Any?).invoke((this.refreshAds as HomeQuickFilterChip).filter)
            return Unit
         }

      // The GPS pair is read from the home UI state at the moment of the click, and a null pair is
      // passed on as null.
      14 -> {
            (this.typeFlag as PlayIntentViewModel).submit(((this.refreshAds as State<*>).value as HomeUiState).gpsLatLng as Pair<String, String>?)
            return Unit
         }

      15 -> {
            // Kinds 15 to 17 do nothing when no person is set; otherwise the person's userId goes
            // to the setter in kinds 15 and 17, or to blockUser in kind 16.
            val person = this.typeFlag as PlayIntentPerson?
            if (person != null) {
               (this.refreshAds as (String) -> Unit).invoke(person.userId)
            }

            return Unit
         }

      16 -> {
            val person = this.typeFlag as PlayIntentPerson?
            if (person != null) {
               (this.refreshAds as PartnerViewModel).blockUser(person.userId)
            }

            return Unit
         }

      17 -> {
            val person = this.typeFlag as PlayIntentPerson?
            if (person != null) {
               (this.refreshAds as (String) -> Unit).invoke(person.userId)
            }

            return Unit
         }

      18 -> {
            (this.typeFlag as HomeViewModel).refreshMatches()
            (this.refreshAds as PlayIntentViewModel).refresh()
            return Unit
         }

      19 -> {
            (this.typeFlag as PartnerViewModel).openSlogan(((this.refreshAds as State<*>).value as PartnerUiState).myNote)
            return Unit
         }

      20 -> {
            (this.typeFlag as PlayIntentSheetActions).onToggleDays((this.refreshAds as List<Nothing>))
            return Unit
         }

      21 -> {
            (this.typeFlag as PlayIntentSheetActions).onSlotChange((this.refreshAds as PlaySlot))
            return Unit
         }

      22 -> {
            (this.typeFlag as PlayIntentSheetActions).onTypeChange(this.refreshAds as String?)
            return Unit
         }

      23 -> {
            // A null state value skips the callback, so it receives only non-null text.
            val value = (this.refreshAds as State<*>).value as String?
            if (value != null) {
               (this.typeFlag as (String) -> Any?).invoke(value)
            }

            return Unit
         }

      24 -> {
            (this.typeFlag as CreateMatchActions).onKind((this.refreshAds as FormKind))
            return Unit
         }

      25 -> {
            (this.typeFlag as CreateMatchActions).onLevel((this.refreshAds as SkillLevel))
            return Unit
         }

      26 -> {
            (this.typeFlag as CreateMatchActions).onCostType((this.refreshAds as CostType))
            return Unit
         }

      27 -> {
            (this.typeFlag as CreateMatchActions).onBookingMode((this.refreshAds as BookingMode))
            return Unit
         }

      28 -> {
            (this.typeFlag as CreateMatchActions).onDate((this.refreshAds as LocalDate))
            return Unit
         }

      else -> {
            // Reads the selected match from the map state held in typeFlag and passes its matchId
            // to the callback; nothing happens when no match is selected.
            val item = ((this.typeFlag as State<*>).value as MatchMapUiState).selectedMatch
            if (item != null) {
               (this.refreshAds as (String) -> Any?).invoke(item.matchId)
            }

            return Unit
         }
      }
   }
}
