package com.cyrovia.app

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

/**
 * The start: runs CyroViaApplication and MainActivity under Robolectric against the stand-in server,
 * prints the text that the first screen shows and writes a PNG of it. Run by the README's start command;
 * the normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class StartApp {
    @Test
    fun start() {
        TestBackend.start()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ScreenReader.settle(5_000)
        println("---- the screen shows ----")
        ScreenReader.texts(activity).forEach(::println)
        val png = ScreenReader.png(activity, File("target/start/screen.png"))
        println("---- screenshot: ${png.absolutePath}")
    }
}
