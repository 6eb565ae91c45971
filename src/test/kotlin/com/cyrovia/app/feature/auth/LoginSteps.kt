package com.cyrovia.app.feature.auth

import android.app.Activity
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.await
import com.cyrovia.app.ScreenReader.type
import java.io.ByteArrayOutputStream
import java.io.PrintStream

/** The phone-code steps of the login and bind forms. */
object LoginSteps {
    /** Types [typed] into 手机号, taps 获取验证码 and types the code that the stand-in server printed for [phone]. */
    fun enterCode(activity: Activity, typed: String, phone: String) {
        type(activity, "手机号", typed)
        val log = ByteArrayOutputStream()
        val console = System.out
        System.setOut(PrintStream(log, true))
        try {
            ScreenReader.click(activity, "获取验证码")
            await(activity, "the countdown") { texts -> texts.any { it.endsWith("秒后重发") } }
        } finally {
            System.setOut(console)
        }
        // No SMS is sent: the stand-in server prints the code it issued.
        val code = Regex("sign-in code for $phone .*: (\\d{6})").find(log.toString())!!.groupValues[1]
        type(activity, "验证码", code)
    }
}
