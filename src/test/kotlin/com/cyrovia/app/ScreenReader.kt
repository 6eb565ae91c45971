package com.cyrovia.app

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import java.io.File
import java.util.concurrent.TimeUnit
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import org.junit.BeforeClass

/** A from-start test: the stand-in server runs before its tests. */
abstract class FromStart {
    companion object {
        @BeforeClass @JvmStatic
        fun startServer() = TestBackend.start()
    }
}

/** Reads what an activity's screen shows: its texts, in order, and a PNG of it. */
object ScreenReader {
    /** Runs the main looper for [millis] of simulated time, so that effects and animations settle. */
    fun settle(millis: Long = 2_000) {
        val step = 100L
        var left = millis
        while (left > 0) {
            shadowOf(Looper.getMainLooper()).idleFor(step, TimeUnit.MILLISECONDS)
            left -= step
        }
    }

    /** Measures the Compose roots' invalidated nodes, as a device does when it draws a frame (Robolectric draws none). */
    @OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
    fun layout(view: View) {
        if (view is ViewRootForTest) view.measureAndLayoutForTest()
        if (view is ViewGroup) for (i in 0 until view.childCount) layout(view.getChildAt(i))
    }

    fun texts(activity: Activity): List<String> {
        val out = mutableListOf<String>()
        fun walk(view: View) {
            if (view is ViewRootForTest) {
                view.semanticsOwner.unmergedRootSemanticsNode.let { root ->
                    fun visit(node: androidx.compose.ui.semantics.SemanticsNode) {
                        node.config.getOrNull(SemanticsProperties.Text)?.forEach { out += it.text }
                        node.config.getOrNull(SemanticsProperties.EditableText)?.let { out += it.text }
                        node.config.getOrNull(SemanticsProperties.ContentDescription)?.forEach { out += "[$it]" }
                        node.children.forEach(::visit)
                    }
                    visit(root)
                }
            } else if (view is android.widget.TextView && view.isShown) {
                out += view.text.toString()
            }
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(activity.window.decorView)
        return out.filter { it.isNotBlank() }
    }

    /** Clicks the first node (or its nearest clickable ancestor) whose text or description is [label]. */
    fun click(activity: Activity, label: String) {
        fun find(view: View): androidx.compose.ui.semantics.SemanticsNode? {
            if (view is ViewRootForTest) {
                fun visit(node: androidx.compose.ui.semantics.SemanticsNode): androidx.compose.ui.semantics.SemanticsNode? {
                    val texts = node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
                        node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()
                    if (label in texts) return node
                    return node.children.firstNotNullOfOrNull(::visit)
                }
                visit(view.semanticsOwner.unmergedRootSemanticsNode)?.let { return it }
            }
            if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i))?.let { return it }
            return null
        }
        layout(activity.window.decorView)
        var node = find(activity.window.decorView) ?: error("no \"$label\" on the screen: ${texts(activity)}")
        while (node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent ?: error("\"$label\" is not clickable")
        node.config[SemanticsActions.OnClick].action!!.invoke()
        settle(500)
    }

    /** Waits until [done] holds for the screen's texts; failing, tells what the screen showed. */
    fun await(activity: Activity, what: String, done: (List<String>) -> Boolean) = runCatching {
        TestBackend.awaitUntil(what) {
            settle(200)
            layout(activity.window.decorView)
            done(texts(activity))
        }
    }.getOrElse { throw AssertionError("${it.message}: ${texts(activity)}") }

    fun awaitText(activity: Activity, what: String, text: String) = await(activity, what) { text in it }

    /** The semantics nodes under [view], in drawing order. */
    fun nodes(view: View): List<SemanticsNode> {
        val out = mutableListOf<SemanticsNode>()
        fun visit(node: SemanticsNode) { out += node; node.children.forEach(::visit) }
        fun walk(v: View) {
            if (v is ViewRootForTest) visit(v.semanticsOwner.unmergedRootSemanticsNode)
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(view)
        return out
    }

    /** The nodes of the activity's screen, in drawing order. */
    fun nodes(activity: Activity): List<SemanticsNode> {
        layout(activity.window.decorView)
        return nodes(activity.window.decorView)
    }

    /** Whether [node] or a node under it passes [test]. */
    fun holds(node: SemanticsNode, test: (SemanticsNode) -> Boolean): Boolean = test(node) || node.children.any { holds(it, test) }

    /** Types [text] into the first text field that [field] picks, then lets it settle [millis]. */
    fun type(activity: Activity, text: String, millis: Long = 300, field: (SemanticsNode) -> Boolean = { true }) {
        val node = nodes(activity).firstOrNull { it.config.getOrNull(SemanticsActions.SetText) != null && field(it) }
            ?: error("no such text field on the screen: ${texts(activity)}")
        node.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        settle(millis)
    }

    /** Types [text] into the first text field that holds [field], or shows it as its label or placeholder. */
    fun type(activity: Activity, field: String, text: String) = type(activity, text) {
        holds(it) { n -> n.config.getOrNull(SemanticsProperties.EditableText)?.text == field ||
            n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { t -> t.text == field } }
    }

    /** Scrolls the screen's last scrollable until [label] is composed. */
    fun scrollTo(activity: Activity, label: String) {
        repeat(20) {
            layout(activity.window.decorView)
            if (label in texts(activity)) return
            nodes(activity.window.decorView).lastOrNull { it.config.getOrNull(SemanticsActions.ScrollBy) != null }
                ?.config?.get(SemanticsActions.ScrollBy)?.action?.invoke(0f, 600f)
            settle(300)
        }
    }

    /** The app's windows (the activity's and its dialogs'): the functions above read the activity's only. */
    fun windows(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        val views = global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<*>
        return views.filterIsInstance<View>()
    }

    /** The texts of all the app's windows. */
    fun windowTexts(): List<String> = windows().flatMap { root ->
        layout(root)
        nodes(root).flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }
    }

    /** Clicks [label] in the topmost window that shows it (a dialog before the screen under it). */
    fun clickInWindows(label: String) {
        val node = windows().reversed().firstNotNullOfOrNull { root ->
            layout(root)
            nodes(root).firstOrNull { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == label } }
        } ?: error("no \"$label\" on the screen: ${windowTexts()}")
        var target: SemanticsNode = node
        while (target.config.getOrNull(SemanticsActions.OnClick) == null) target = target.parent ?: error("\"$label\" is not clickable")
        target.config[SemanticsActions.OnClick].action!!.invoke()
        settle(500)
    }

    /** Waits until [done] holds for the texts of all the app's windows. */
    fun awaitWindows(what: String, done: (List<String>) -> Boolean) = runCatching {
        TestBackend.awaitUntil(what) {
            settle(200)
            done(windowTexts())
        }
    }.getOrElse { throw AssertionError("${it.message}: ${windowTexts()}") }

    fun png(activity: Activity, file: File): File {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }
}
