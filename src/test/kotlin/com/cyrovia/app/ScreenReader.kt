package com.cyrovia.app

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import java.io.File
import java.util.concurrent.TimeUnit
import org.robolectric.Shadows.shadowOf
import android.os.Looper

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

    fun png(activity: Activity, file: File): File {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }
}
