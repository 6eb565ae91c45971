/*
 * Bundles many small zero-argument callbacks into one class: the constructor stores a kind number
 * in b and three captured values in c, d and e. invoke casts those values to the types its branch
 * expects and then runs that branch. Branches cover feedback submission, ad clicks, circle and
 * coach actions, date picking, clipboard copy, home filter updates and several layout and pager
 * steps. Each instance stays on one branch for its lifetime, and the captured values must match
 * the types that branch casts to, or invoke throws ClassCastException. Branches run for side
 * effects return Unit, while a few return a computed value.
 */
package b0

import android.app.DatePickerDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.view.View
import app.action.MessageEffect
import app.cache3.HashUtils
import app.circles.ui.CircleDetailCallback
import app.cyrovia.coroutines.ClassSessionAction
import app.coach.CoachStudentBrief
import app.coach.model.ChipOptions
import app.coach.model.CoachOption
import app.coach.model.StudentProfile
import app.coach.ui2.CoachSeriesEditScreen
import app.coach.ui2.DatePickerCallback
import app.feed2.FeedPage2
import app.feedback.FeedbackForm
import app.feedback.FeedbackSection
import app.follow2.FollowListType
import app.follow2.FollowUser
import app.follow.ui.FollowBus
import app.home.ui.BookingMode
import app.home.ui.HomeDetailFilter
import app.home.ui.MatchType
import app.model.AdDto
import app.ui.compose2.FeedbackActions
import app.ui.components.PageLoader
import com.google.android.gms.internal.cast.n_2
import com.cyrovia.app.data.repository.ActivitySignup
import com.cyrovia.app.data.repository.CircleActivity
import com.cyrovia.app.data.repository.FeedbackPartner
import com.cyrovia.app.data.repository.FeedbackTagOption
import com.cyrovia.app.feature.ads.FeedAdViewModel
import com.cyrovia.app.feature.checkin.CheckinViewModel
import com.cyrovia.app.feature.circles.CircleDetailViewModel
import com.cyrovia.app.feature.circles.CreateCircleViewModel
import com.cyrovia.app.feature.classes.ClassSessionViewModel
import com.cyrovia.app.feature.coach.CoachCertificationViewModel
import com.cyrovia.app.feature.coach.CoachStudentDetailViewModel
import com.cyrovia.app.feature.settings.UserFeedbackViewModel
import com.cyrovia.app.model.TrainingPlan
import app.ui.internal.i_2
import i2.b1_2
import i2.e0_2
import i2.j0_2
import i2.m0_2
import i2.p0
import java.time.LocalDate
import java.time.ZoneId
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.launch
import x0.c2_2
import x0.u0_2

/**
 * Holds up to three captured values for one of several small callbacks; [b] selects which one runs.
 */
class o_2(target: Any?, first: Any?, second: Any?, kind: Int) : Lambda<Any?>(0), () -> Any? {
    /**
     * Branch selector fixed at construction; values 0 through 28 pick a listed branch, and any
     * other value falls through to the booking-mode filter branch.
     */
    @JvmField
    val b: Int = kind

    /**
     * First captured value, often the receiver of the branch, such as a view model, context or
     * callback.
     */
    @JvmField
    val c: Any? = target

    /**
     * Second captured value; its type depends entirely on the branch chosen by b.
     */
    @JvmField
    val d: Any? = first

    /**
     * Third captured value; in several branches this is a state holder that the branch reads or
     * writes.
     */
    @JvmField
    val e: Any? = second

    /**
     * Shortcut that fixes the kind to 10, the branch that dismisses the check-in success state and
     * then calls the callback with the text.
     */
    constructor(model: CheckinViewModel, callback: Function1<*, *>, text: String) :
        this(model, callback, text, 10)

    /**
     * Shortcut that fixes the kind to 5, the branch that computes a rectangle from the node,
     * coordinator and bounds provider.
     */
    constructor(node: f0.f_2, coordinator: b1_2, boundsProvider: Function0<*>) :
        this(node, coordinator, boundsProvider, 5)

    /**
     * Shortcut that fixes the kind to 12, the branch that runs the first callback and then passes
     * the activity to the second.
     */
    constructor(before: Function0<*>, callback: Function1<*, *>, activity: CircleActivity) :
        this(before, callback, activity, 12)

    /**
     * Dispatches on b and reads only c, d and e. A given instance therefore performs the same
     * action on every call, apart from the current contents of any state holders it reads.
     */
    override fun invoke(): Any? {
        return when (b) {
            // Reads the interval content and the nearest range from their holders on every call,
            // so the key-to-index map passed to l_2 reflects their values at call time, not at
            // capture time.
            0 -> {
                val intervalContent = (c as x0.b0_2<*>).value as b0.i_2
                val state = d as c0_2
                val nearestRange = (state.d.e as c0.t0_2).value as bh.h_2
                val keyIndexMap = a8.d0_2(nearestRange, intervalContent)
                val itemScope = e as b_2
                l_2(state, intervalContent, itemScope, keyIndexMap)
            }

            1 -> {
                n_2.u(c as FeedbackSection, d as CoachOption, e as u0_2<Any?>)
                Unit
            }

            2 -> {
                val viewModel = c as UserFeedbackViewModel
                val currentForm: c2_2<*> = e as u0_2<Any?>
                val type = (currentForm.value as FeedbackForm).type
                // Submission happens only when a feedback type is chosen; with a null type the
                // branch does nothing, and any pending result is not consumed.
                if (type != null) {
                    viewModel.consumeResult()
                    // Content and contact are trimmed of surrounding whitespace, so a field
                    // holding only spaces is sent as an empty string.
                    val content = (currentForm.value as FeedbackForm).content.trim().toString()
                    val contact = (currentForm.value as FeedbackForm).contact.trim().toString()
                    val extra = d as String
                    val screenshots = (currentForm.value as FeedbackForm).screenshots as Iterable<String>
                    // Screenshots are held as strings and parsed to Uri objects one by one, so the
                    // Uri list keeps the form's order.
                    val uris = screenshots.map { Uri.parse(it) }
                    viewModel.submitFeedback(type, content, contact, extra, uris)
                }
                Unit
            }

            3 -> {
                (c as a0.v_2).invoke(d as TrainingPlan, (e as u0_2<Any?>).value as Set<*>)
                Unit
            }

            4 -> {
                val pageContent = (c as u0_2<Any?>).value as Function4<Any?, Any?, Any?, Any?, Unit>
                val key = (d as u0_2<Any?>).value as Function1<Any?, Any?>
                // The page count comes from a provider called at this moment, and any Number it
                // returns is truncated to Int, so 3.0 becomes 3.
                val pageCount = ((e as Function0<*>).invoke() as Number).toInt()
                e0.q_2(pageContent, key, pageCount)
            }

            5 -> {
                val node = c as f0.f_2
                // J0 may return null, in which case the branch returns null without checking
                // whether the node is placed.
                val requesterRect = f0.f_2.J0(node, d as b1_2, e as Function0<*>)
                var result: p1.d_2? = null
                if (requesterRect != null) {
                    val inViewNode = node.o
                    // A w of 0L on the node means it has not been placed yet, so the branch throws
                    // instead of computing from an unset position.
                    if (d3.j.b(inViewNode.w, 0L)) {
                        throw IllegalStateException("Expected BringIntoViewRequester to not be used before parents are placed.")
                    }
                    // Flipping both packed sign bits negates the offset.
                    result = requesterRect.j(inViewNode.N0(requesterRect, inViewNode.w) xor -0x7FFFFFFF80000000L)
                }
                result
            }

            6 -> {
                val bus = c as FollowBus
                bus.listener.invoke(d as FollowUser, e as FollowListType)
                Unit
            }

            7 -> {
                // The click is reported before any navigation, so it counts even when the URL is
                // missing or nothing can open it; the ad in d must be non-null here.
                val ad = d as AdDto?
                val viewModel = c as FeedAdViewModel
                viewModel.reportClick(ad!!.id)
                val url = ad.redirectUrl
                // A null or empty redirect URL skips navigation after the click is reported.
                if (!url.isNullOrEmpty()) {
                    val context = e as Context
                    // runCatching drops any exception from startActivity, for example when no
                    // activity handles the VIEW intent, so a failed open leaves the screen
                    // unchanged.
                    runCatching {
                        context.startActivity(Intent("android.intent.action.VIEW", Uri.parse(url)))
                    }
                }
                Unit
            }

            // Runs child bookkeeping around a single C0().c() call on d. The steps must keep this
            // order, because the later loops compare the values that the first loop saved.
            8 -> {
                val parentDelegate = e as m0_2
                val passDelegate = c as j0_2
                val layoutDelegate = passDelegate.y
                // j on the delegate is zeroed before any child is visited.
                layoutDelegate.j = 0
                val firstChildren = layoutDelegate.a.w()
                val firstCount = firstChildren.d
                if (firstCount > 0) {
                    val content = firstChildren.b
                    // For each child, the current i is saved into h and i is reset to
                    // Int.MAX_VALUE, and a j of 2 moves to 3; a child with i equal to 3 ends with
                    // h at 3 and i at Int.MAX_VALUE.
                    var index = 0
                    do {
                        val child = (content[index] as e0_2).z.s!!
                        child.h = child.i
                        child.i = Int.MAX_VALUE
                        if (child.j == 2) {
                            child.j = 3
                        }
                    } while (++index < firstCount)
                }
                val layoutNode = layoutDelegate.a
                val secondChildren = layoutNode.w()
                val secondCount = secondChildren.d
                if (secondCount > 0) {
                    val content = secondChildren.b
                    var index = 0
                    do {
                        val child = (content[index] as e0_2).z.s!!
                        child.r!!
                    } while (++index < secondCount)
                }
                // When the lookahead holder O exists, each child's lookahead i is set to the
                // parent's i for the duration of the call, then cleared to false after it.
                val lookahead = passDelegate.h().O
                if (lookahead != null) {
                    val placingForAlignment = lookahead.i
                    val children = parentDelegate.a.o() as z0.b_2<*>
                    val size = children.b.d
                    for (index in 0 until size) {
                        val childLookahead = ((children[index] as e0_2).y.d as b1_2).R0()
                        if (childLookahead != null) {
                            childLookahead.i = placingForAlignment
                        }
                    }
                }
                (d as p0).C0().c()
                // O is read again here instead of reusing the earlier check, so the clearing pass
                // follows whatever the call left in place.
                if (passDelegate.h().O != null) {
                    val children = parentDelegate.a.o() as z0.b_2<*>
                    val size = children.b.d
                    for (index in 0 until size) {
                        val childLookahead = ((children[index] as e0_2).y.d as b1_2).R0()
                        if (childLookahead != null) {
                            childLookahead.i = false
                        }
                    }
                }
                // After the call, a child whose i is still Int.MAX_VALUE while its saved h differs
                // gets t0(). With h at 3 and i at Int.MAX_VALUE, t0 runs; with both at
                // Int.MAX_VALUE, it does not.
                val thirdChildren = layoutNode.w()
                val thirdCount = thirdChildren.d
                if (thirdCount > 0) {
                    val content = thirdChildren.b
                    var index = 0
                    do {
                        val child = (content[index] as e0_2).z.s!!
                        val previousIndex = child.h
                        val currentIndex = child.i
                        if (previousIndex != currentIndex && currentIndex == Int.MAX_VALUE) {
                            child.t0()
                        }
                    } while (++index < thirdCount)
                }
                // As the last step, c on every child's r is set to false.
                val fourthChildren = layoutNode.w()
                val fourthCount = fourthChildren.d
                if (fourthCount > 0) {
                    val content = fourthChildren.b
                    var index = 0
                    do {
                        val child = (content[index] as e0_2).z.s!!
                        val alignmentLines = child.r
                        alignmentLines.c = false
                    } while (++index < fourthCount)
                }
                Unit
            }

            9 -> {
                // Draws the coordinator onto the captured canvas using the captured layer.
                val coordinator = c as b1_2
                val canvas = d as q1.t_2
                val layer = e as t1.b_2
                b1_2.I
                coordinator.N0(canvas, layer)
                Unit
            }

            // The success state is dismissed before the text is passed on, so the callback runs
            // after the dismissal.
            10 -> {
                (c as CheckinViewModel).dismissSuccess()
                (d as (String) -> Any?).invoke(e as String)
                Unit
            }

            11 -> {
                // Detaches both listeners from the view: the attach-state listener directly, and
                // the other from the collection that ga.e_2.D returns for this view.
                val view: View = c as j2.a_2
                view.removeOnAttachStateChangeListener(d as dc.m_2)
                val listener = e as j2.u2_2
                ga.e_2.D(view).a.remove(listener)
                Unit
            }

            12 -> {
                (c as () -> Any?).invoke()
                (d as (CircleActivity) -> Any?).invoke(e as CircleActivity)
                Unit
            }

            13 -> {
                // Removal needs both a current signup and a selected activity; if either is null,
                // nothing is removed.
                val signupState = d as u0_2<Any?>
                val currentSignup = signupState.value as ActivitySignup?
                val selectedActivity = (e as u0_2<Any?>).value as CircleActivity?
                if (currentSignup != null && selectedActivity != null) {
                    (c as CircleDetailViewModel).removeActivitySignup(selectedActivity.id, currentSignup.userId)
                }
                // The signup holder is cleared whether or not a removal was requested, so the
                // pending signup is dropped even when no activity is selected.
                signupState.value = null
                Unit
            }

            14 -> {
                (c as () -> Any?).invoke()
                (d as CircleDetailCallback).invoke(e as String)
                Unit
            }

            15 -> {
                val viewModel = c as CreateCircleViewModel
                val name = d as u0_2<Any?>
                val intro = e as u0_2<Any?>
                // Name and intro are trimmed before the call, so surrounding spaces never reach
                // the view model.
                viewModel.createCircle(
                    (name.value as String).trim().toString(),
                    (intro.value as String).trim().toString(),
                )
                Unit
            }

            16 -> {
                // An action with the id "quit" only sets the flag in e to true; any other id calls
                // action() on the view model instead.
                if ((c as ClassSessionAction).id == "quit") {
                    (e as u0_2<Any?>).value = true
                } else {
                    (d as ClassSessionViewModel).action()
                }
                Unit
            }

            17 -> {
                (c as CoachCertificationViewModel).submit(d as Context, e as ChipOptions)
                Unit
            }

            18 -> {
                val onChange = c as (Any?, Any?) -> Any?
                val startState = d as x0.s0_2
                CoachSeriesEditScreen.sectionSpacing
                // Passes the current values of both state objects, read through f(), to onChange,
                // with the start value first.
                onChange.invoke((startState as x0.y0_2).f(), (e as x0.y0_2).f())
                Unit
            }

            19 -> {
                // The merge happens only while a student brief is present; with none, the profile
                // in e is ignored.
                val student = (c as u0_2<Any?>).value as CoachStudentBrief?
                if (student != null) {
                    val viewModel = d as CoachStudentDetailViewModel
                    val profile = e as StudentProfile
                    viewModel.merge(student.studentId, profile)
                }
                Unit
            }

            20 -> {
                val context = c as Context
                val onDateSelected = d as u0_2<Any?>
                // The dialog's minimum date is the start of today in the device time zone, so
                // earlier days cannot be picked.
                val pickerState = e as u0_2<Any?>
                // The picker opens on the date held in onDateSelected. LocalDate months run 1 to
                // 12, while the dialog expects 0 to 11, so a month value of 3 becomes 2.
                DatePickerDialog(
                    context,
                    DatePickerCallback(onDateSelected, pickerState),
                    (onDateSelected.value as LocalDate).getYear(),
                    (onDateSelected.value as LocalDate).getMonthValue() - 1,
                    (onDateSelected.value as LocalDate).getDayOfMonth(),
                ).also { datePickerDialog ->
                    datePickerDialog.getDatePicker().setMinDate(LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli())
                }.show()
                Unit
            }

            // The viewed flag in e is set first, so it flips even when no store is given or the
            // URL is blank.
            21 -> {
                (e as u0_2<Any?>).value = true
                val viewedStore = c as HashUtils?
                if (viewedStore != null) {
                    val mediaUrl = d as String
                    // Only non-blank URLs are recorded, keyed by the SHA-256 hex string of the
                    // URL, so the same URL always maps to the same key and its stored value is
                    // true.
                    if (!mediaUrl.isBlank()) {
                        val key = HashUtils.sha256Hex(mediaUrl)
                        // apply writes in the background, so this call returns before the
                        // preference reaches disk.
                        val prefs = viewedStore.lazyPrefs.value
                        (prefs as SharedPreferences).edit().putBoolean(key, true).apply()
                    }
                }
                Unit
            }

            22 -> {
                val pages = c as List<FeedPage2>
                val pagerState: e0.a0_2 = d as e0.e_2
                // Both lookups use the pager's current page from j(). The Circles page yields 0,
                // and any other page yields the float held at the same index of the list in e, so
                // pages and e must line up by index.
                if (pages[pagerState.j()] == FeedPage2.Circles) {
                    0.0f
                } else {
                    (((e as ArrayList<*>)[pagerState.j()] as c2_2<*>).value as Number).toFloat()
                }
            }

            23 -> {
                // Submits the partner's user id together with the chosen tag through onSubmit.
                val actions = c as FeedbackActions
                (actions.onSubmit as (Any?, Any?) -> Any?).invoke(
                    (d as FeedbackPartner).userId,
                    (e as FeedbackTagOption).tag,
                )
                Unit
            }

            // The flag in e is cleared before the list is handed to a as an array.
            24 -> {
                (e as u0_2<Any?>).value = false
                (c as i_2<Any?>).a((d as List<String>).toTypedArray())
                Unit
            }

            25 -> {
                val context = c as Context
                // Copies a fixed support text to the clipboard under the label "email", then
                // launches MessageEffect in the captured scope with the page loader.
                val service = context.getSystemService("clipboard")
                (service as ClipboardManager).setPrimaryClip(ClipData.newPlainText("email", "support@mail.example"))
                val scope = d as lh.d_2
                val pageLoader = e as PageLoader
                scope.launch(block = MessageEffect(pageLoader, null, 10))
                Unit
            }

            // Calls c with d first, and only then calls e.
            26 -> {
                (c as (Any?) -> Any?).invoke(d)
                (e as () -> Any?).invoke()
                Unit
            }

            27 -> {
                // Each filter branch copies the current filter with just one field replaced and
                // passes the copy to onFilterChange, leaving the captured filter itself unchanged.
                val onFilterChange = c as (HomeDetailFilter) -> Any?
                val currentState = d as HomeDetailFilter
                onFilterChange.invoke(currentState.copy(venueId = e as String))
                Unit
            }

            28 -> {
                val onFilterChange = c as (HomeDetailFilter) -> Any?
                val currentState = d as HomeDetailFilter
                onFilterChange.invoke(currentState.copy(matchType = e as MatchType))
                Unit
            }

            else -> {
                // Every kind outside 0 through 28 lands here and replaces only the booking mode.
                val onFilterChange = c as (HomeDetailFilter) -> Any?
                val currentState = d as HomeDetailFilter
                onFilterChange.invoke(currentState.copy(bookingMode = e as BookingMode))
                Unit
            }
        }
    }
}
