/*
 * Turns a caught Throwable into a Chinese message that the user sees, keyed by a context string,
 * and reports the error on the way. resolveMessage records a nonfatal telemetry event and a log
 * entry first. If the message looks like a JSON object, it then takes the server's error text out
 * of the body. Next it scans an ordered list of regex rules and returns the message of the first
 * rule that matches. With no match, text that already holds CJK characters is returned as it is.
 * Otherwise the result falls through the caller's fallback, then a table keyed by context, then a
 * generic network or operation message chosen by flags.
 */
package app.error

import app.crash.Telemetry
import app.crash.TelemetryEvent
import app.coroutine.optStringOrNull
import kotlin.stackTraceToString
import com.cyrovia.app.data.repository.AppLogger
import org.json.JSONObject
import java.util.UUID

/**
 * Stateless holder; both tables are built once and only read afterward, so resolveMessage keeps no
 * state between calls.
 */
object ErrorMessages {
    /**
     * Rules are tried top to bottom with containsMatchIn, and the first hit wins, so a narrower
     * pattern must sit above any broader one that also matches the same text. Unanchored patterns
     * match anywhere in the message, so "Error: match is full (10/10)" maps to the match-full
     * text. The ^…$ rules ("unauthorized", "internal error", "upload failed") match only when the
     * whole message is that phrase, with optional surrounding whitespace.
     */
    private val messagePatterns = listOf(
        RegexRule("verification\\s+code\\s+expired", "验证码已过期,请重新获取"),
        RegexRule("invalid\\s+verification\\s+code", "验证码错误,请重新输入"),
        RegexRule("invalid\\s+phone\\s+or\\s+code", "手机号或验证码格式不正确"),
        RegexRule("missing\\s+phone\\s+or\\s+code", "请填写手机号和验证码"),
        RegexRule("daily\\s+verification\\s+code\\s+request\\s+limit\\s+exceeded", "今日验证码请求次数已达上限,请明日再试"),
        RegexRule("too\\s+many\\s+verification\\s+code\\s+requests", "验证码请求过于频繁,请稍后再试"),
        RegexRule("invalid\\s+phone\\s+number", "手机号格式不正确"),
        RegexRule("sms\\s+send\\s+failed", "短信发送失败,请稍后再试"),
        RegexRule("sms\\s+provider\\s+is\\s+not\\s+configured", "短信服务暂时不可用"),
        RegexRule("sms\\s+rate\\s+limiter\\s+unavailable", "短信服务暂时不可用"),
        RegexRule("failed\\s+to\\s+save\\s+verification\\s+code", "验证码保存失败,请重试"),
        RegexRule("server\\s+(env|configuration)\\s+error", "服务器配置异常,请联系客服"),
        RegexRule("verify_code_salt\\s+is\\s+not\\s+configured", "服务器配置异常,请联系客服"),
        RegexRule("invalid\\s+json(\\s+payload)?", "请求格式错误,请重试"),
        RegexRule("missing\\s+secret", "登录响应异常,请重试"),
        RegexRule("missing\\s+userid", "登录响应异常,请重试"),
        RegexRule("missing\\s+session\\s+secret", "登录响应异常,请重试"),
        RegexRule("missing\\s+wechat\\s+code", "微信授权失败,请重试"),
        RegexRule("wechat\\s+api\\s+error", "微信授权失败,请重试"),
        RegexRule("当前账号不是微信登录账号", "当前账号不是微信登录账号,无法绑定手机号"),
        RegexRule("该手机号已绑定其他微信账号", "该手机号已绑定其他微信账号"),
        RegexRule("missing\\s+apple\\s+identity\\s+token", "苹果授权失败,请重试"),
        RegexRule("missing\\s+apple\\s+raw\\s+nonce", "苹果授权失败,请重试"),
        RegexRule("apple\\s+public\\s+keys\\s+are\\s+unavailable", "苹果登录服务暂时不可用,请稍后再试"),
        RegexRule("user\\s+profile\\s+missing", "账号资料异常,请联系客服"),
        RegexRule("failed\\s+to\\s+load\\s+user\\s+profile", "账号资料加载失败,请重试"),
        RegexRule(Regex("未登录,无法绑定手机号"), "请先完成第三方登录后再绑定手机号"),
        RegexRule(Regex("未登录,无法绑定手机号"), "请先完成第三方登录后再绑定手机号"),
        RegexRule("unauthorized:\\s*missing\\s+appwrite\\s+session", "登录已过期,请重新登录"),
        RegexRule("missing\\s+appwrite\\s+session\\s+headers", "登录已过期,请重新登录"),
        RegexRule("^\\s*unauthorized\\s*$", "登录已过期,请重新登录"),
        RegexRule("missing\\s+appwrite\\s+env\\s+vars", "服务暂时不可用,请稍后重试"),
        RegexRule("env\\s+not\\s+configured", "服务暂时不可用,请稍后重试"),
        RegexRule("^\\s*internal\\s+error\\s*$", "服务器开小差了,请稍后重试"),
        RegexRule("content\\s+did\\s+not\\s+pass\\s+moderation", "你的内容涉嫌违规，请检查后再发布"),
        RegexRule("content\\s+submitted\\s+for\\s+review", "内容已提交审核,通过后将自动发布"),
        RegexRule("image\\s+did\\s+not\\s+pass\\s+moderation", "图片未通过审核,请更换后重试"),
        RegexRule("nickname\\s+did\\s+not\\s+pass\\s+moderation", "你的内容涉嫌违规，请检查后再发布"),
        RegexRule("match\\s+is\\s+full", "球局已满,无法加入"),
        RegexRule("match\\s+not\\s+found", "球局不存在或已删除"),
        RegexRule("match\\s+already\\s+started", "球局已开始,无法加入"),
        RegexRule("match\\s+already\\s+finished", "球局已结束"),
        RegexRule("match\\s+cancelled", "该球局已被解散"),
        RegexRule("already\\s+joined", "你已加入该球局"),
        RegexRule("not\\s+a\\s+participant", "你未加入该球局"),
        RegexRule("creator\\s+cannot\\s+leave", "创建者不能退出,请解散球局"),
        RegexRule("cannot\\s+leave\\s+after\\s+checkin", "已打卡,无法退出球局"),
        RegexRule("cannot\\s+leave\\s+within\\s+2\\s+hours\\s+of\\s+start", "开赛前 2 小时内无法退出"),
        RegexRule("invalid\\s+checkin\\s+location", "不在打卡范围内"),
        RegexRule("checkin\\s+window\\s+closed", "已超过打卡时间"),
        RegexRule("already\\s+checked\\s+in", "你已完成打卡"),
        RegexRule("circle\\s+not\\s+found", "球圈不存在或已解散"),
        RegexRule("not\\s+a\\s+circle\\s+member", "你不是该球圈成员"),
        RegexRule("already\\s+a\\s+circle\\s+member", "你已加入该球圈"),
        RegexRule("circle\\s+is\\s+full", "球圈成员已满"),
        RegexRule("manager\\s+only", "你没有管理权限"),
        RegexRule("no\\s+permission", "你没有该操作权限"),
        RegexRule("cannot\\s+kick\\s+manager", "无法踢出管理员"),
        RegexRule("cannot\\s+kick\\s+creator", "无法踢出创建者"),
        RegexRule("user\\s+is\\s+blacklisted", "该用户已被拉黑"),
        RegexRule("image_urls\\s+max\\s+6", "最多上传 6 张图片"),
        RegexRule("image_urls\\s+must\\s+be\\s+an\\s+array", "图片格式异常,请重新上传"),
        RegexRule("activity\\s+not\\s+found", "活动不存在或已删除"),
        RegexRule("activity\\s+is\\s+full", "活动名额已满"),
        RegexRule(Regex("活动标题需为\\s*1\\s*-\\s*100\\s*字"), "活动标题需控制在 1-100 字"),
        RegexRule("conversation\\s+not\\s+found", "会话不存在"),
        RegexRule("message\\s+not\\s+found", "该消息已被删除"),
        RegexRule("not\\s+a\\s+conversation\\s+participant", "你不是该会话成员"),
        RegexRule("message\\s+too\\s+long", "消息内容过长,请精简后发送"),
        RegexRule("upload\\s+size\\s+limit\\s+exceeded", "文件过大,请压缩后重试"),
        RegexRule("unsupported\\s+media\\s+type", "不支持的文件类型"),
        RegexRule("post\\s+not\\s+found", "动态不存在或已删除"),
        RegexRule("comment\\s+not\\s+found", "评论不存在或已删除"),
        RegexRule("post\\s+deleted", "动态已被删除"),
        RegexRule("invalid\\s+video\\s+file", "视频文件无效或已损坏"),
        RegexRule("video\\s+too\\s+long", "视频时长超出限制"),
        RegexRule("unsupported\\s+video\\s+format", "视频格式不支持"),
        RegexRule("^\\s*upload\\s+failed\\s*$", "视频上传失败,请重试"),
        RegexRule("redeem\\s+code\\s+invalid", "兑换码无效"),
        RegexRule("redeem\\s+code\\s+already\\s+used", "兑换码已被使用"),
        RegexRule("redeem\\s+code\\s+expired", "兑换码已过期"),
        RegexRule("credit\\s+score\\s+insufficient", "信用分不足"),
        RegexRule("monthly\\s+recover\\s+limit", "已达本月恢复上限"),
        RegexRule("identity\\s+not\\s+verified", "请先完成实名认证"),
        RegexRule("identity\\s+already\\s+submitted", "实名认证审核中,请耐心等待"),
        RegexRule("identity\\s+rejected", "实名认证未通过,请重新提交"),
        RegexRule("coach\\s+already\\s+submitted", "教练认证审核中,请耐心等待"),
        RegexRule("coach\\s+rejected", "教练认证未通过,请重新提交"),
        RegexRule("missing\\s+certificate", "请上传证书原件照片"),
        RegexRule("account\\s+deletion\\s+pending", "注销申请审核中"),
        RegexRule("account\\s+deletion\\s+already\\s+requested", "已申请注销,请勿重复提交"),
        RegexRule("feedback\\s+submit\\s+failed", "反馈提交失败,请稍后重试"),
        RegexRule("report\\s+already\\s+submitted", "你已举报过该内容")
    )
    
    /**
     * Read only when no rule matched, the raw text has no CJK, and the caller's fallback is null
     * or discarded by bit 8. Keys missing from this table drop to the two generic defaults.
     */
    private val codeMessages = mapOf(
        "login_sms" to "验证码发送失败,请稍后重试",
        "login_wechat" to "微信登录失败,请稍后重试",
        "login_wechat_auth" to "微信授权失败,请重试",
        "login_apple" to "苹果登录失败,请稍后重试",
        "login_bind_phone" to "手机号绑定失败,请重试",
        "match_create" to "创建球局失败,请稍后重试",
        "match_create_location" to "定位失败,请稍后重试",
        "match_join" to "加入球局失败,请稍后重试",
        "match_leave" to "退出球局失败,请稍后重试",
        "match_cancel" to "解散球局失败,请稍后重试",
        "match_checkin" to "打卡失败,请稍后重试",
        "match_list_load" to "球局加载失败,请稍后重试",
        "home_quick_join" to "加入失败,请稍后重试",
        "circles_load" to "球圈加载失败,请稍后重试",
        "my_circles_load" to "球圈加载失败,请稍后重试",
        "circle_load" to "球圈加载失败,请稍后重试",
        "circle_create" to "创建球圈失败,请稍后重试",
        "circle_detail_load" to "球圈加载失败,请稍后重试",
        "circle_join_request" to "申请加入失败,请稍后重试",
        "circle_manage_load" to "球圈管理加载失败,请稍后重试",
        "circle_manage_save" to "保存失败,请稍后重试",
        "circle_manage_kick" to "操作失败,请稍后重试",
        "circle_manage_blacklist" to "操作失败,请稍后重试",
        "circle_upload_image" to "图片上传失败,请重试",
        "circle_activity_create" to "活动发布失败,请稍后重试",
        "circle_regions_load" to "地区加载失败,请稍后重试",
        "home_regions_load" to "地区加载失败,请稍后重试",
        "profile_regions_load" to "地区加载失败,请稍后重试",
        "chat_list_refresh" to "消息加载失败,请稍后重试",
        "chat_load_session" to "会话加载失败,请稍后重试",
        "chat_create_session" to "会话创建失败,请稍后重试",
        "chat_load_messages" to "消息加载失败,请稍后重试",
        "chat_ensure_circle_chat" to "群聊加载失败,请稍后重试",
        "chat_clear_conversation" to "清空会话失败,请稍后重试",
        "chat_send_message" to "消息发送失败,请稍后重试",
        "feed_load" to "动态加载失败,请稍后重试",
        "feed_detail_load" to "动态加载失败,请稍后重试",
        "feed_refresh" to "动态刷新失败,请稍后重试",
        "feed_share" to "分享失败,请稍后重试",
        "feed_delete" to "删除失败,请稍后重试",
        "feed_create" to "发布失败,请稍后重试",
        "comment_create" to "评论失败,请稍后重试",
        "comment_load" to "评论加载失败,请稍后重试",
        "notif_load" to "通知加载失败,请稍后重试",
        "notif_delete" to "删除失败,请稍后重试",
        "notif_mark_read" to "操作失败,请稍后重试",
        "notif_sync_settings" to "通知设置同步失败,请稍后重试",
        "feedback_submit" to "反馈提交失败,请稍后重试",
        "feedback_load_list" to "反馈加载失败,请稍后重试",
        "feedback_load_detail" to "反馈加载失败,请稍后重试",
        "report_submit" to "举报提交失败,请稍后重试",
        "profile_load" to "资料加载失败,请稍后重试",
        "user_profile_load" to "资料加载失败,请稍后重试",
        "profile_update" to "资料更新失败,请稍后重试",
        "avatar_upload" to "头像上传失败,请重试",
        "settings_delete_account" to "注销申请提交失败,请稍后重试",
        "settings_save" to "保存失败,请稍后重试",
        "coach_cert_submit" to "教练认证提交失败,请稍后重试",
        "coach_cert_upload" to "图片上传失败,请重试",
        "coach_cert_load" to "教练认证加载失败,请稍后重试",
        "identity_verify_submit" to "实名认证提交失败,请稍后重试",
        "identity_verify_load" to "实名认证加载失败,请稍后重试",
        "credit_score_load_summary" to "信用分加载失败,请稍后重试",
        "credit_score_load_records" to "信用分加载失败,请稍后重试",
        "credit_host_checkin" to "打卡失败,请稍后重试",
        "image_save" to "图片保存失败,请重试",
        "image_download" to "图片下载失败,请重试",
        "training_plan_load" to "训练计划加载失败,请稍后重试",
        "training_plan_detail" to "训练计划加载失败,请稍后重试",
        "training_plan_create" to "计划创建失败,请稍后重试",
        "training_plan_update" to "更新失败,请稍后重试",
        "follow_list_load" to "加载失败,请稍后重试",
        "map_search" to "地点搜索失败,请稍后重试",
        "image_processing" to "图像处理失败,请重试",
        "model_init" to "识别模型加载失败,请重启应用",
        "webview_load" to "页面加载失败,请稍后重试"
    )

    /**
     * key serves three roles: it is the telemetry "context" attribute, the AppLogger tag and the
     * lookup key into codeMessages. The result is never null. Telemetry and logging run on every
     * call, whatever message is finally chosen.
     */
    fun resolveMessage(
        flags: Int,
        key: String,
        fallback: String?,
        error: Throwable
    ): String {
        // Bit 4 selects the network-error default, bit 8 discards the given fallback
        val useNetworkFallback = (flags and 4) != 0
        // Example: flags = 12 sets both bits, so a given fallback is ignored; for a key missing
        // from codeMessages the result is then the network message. flags = 0 keeps the fallback
        // and uses the operation default last.
        val fallbackMessage = if ((flags and 8) != 0) null else fallback

        // Recorded before any mapping, so each call reports the error once no matter which branch
        // returns. The stack trace is cut to its first 80 lines and the key to 128 characters,
        // which bounds the event size.
        Telemetry.record(
            TelemetryEvent(
                eventId = UUID.randomUUID().toString(),
                type = "nonfatal",
                occurredAt = System.currentTimeMillis(),
                name = error.javaClass.simpleName,
                status = "error",
                attributes = mapOf("context" to key.take(128)),
                stacktrace = error.stackTraceToString().lineSequence().take(80).toList()
            ),
            false,
            false
        )
        // Uses the unmapped error.message; a null message is rendered as the text "null" by the
        // string template.
        val msg = "caught: ${error.javaClass.simpleName}: ${error.message}"
        AppLogger.log("E", key, msg, error)

        // Stays null unless a rule matches; it decides whether the fallback chain runs at all.
        var mapped: String? = null
        // A null message becomes "", which skips JSON parsing and pattern matching and leads
        // straight to the fallback chain, since empty text has no CJK characters.
        var raw = error.message.orEmpty()

        // Server errors may arrive as a JSON body; prefer its "error" or "message" field
        if (raw.isNotBlank() && raw.trim().startsWith("{")) {
            // Parse failures are swallowed, so text that starts with "{" but is not valid JSON is
            // matched as it stands.
            try {
                val json = JSONObject(raw.trim())
                // "error" is tried first. "message" counts only when non-blank, because org.json's
                // optString returns "" for a missing key.
                val serverError = json.optStringOrNull("error")
                    ?: json.optString("message").takeIf { it.isNotBlank() }
                // If neither field yields text, raw keeps the whole JSON body, and the rules then
                // search every field of it.
                raw = serverError ?: raw
            } catch (_: Exception) {
            }
        }

        // Blank text would match none of the rules, so the scan is skipped.
        if (raw.isNotBlank()) {
            // Linear scan over the whole list on each call; the break keeps only the first match.
            for (rule in messagePatterns) {
                if (rule.pattern.containsMatchIn(raw)) {
                    mapped = rule.message
                    break
                }
            }
        }

        // A mapped message always beats the caller's fallback and the per-key table.
        if (mapped != null) return mapped

        // Messages that already contain CJK characters are shown as they are
        if (raw.any { it.code in 0x4E00..0x9FFF }) return raw

        // Example: message "timeout", key "feed_load", fallback null, flags 0. No rule matches and
        // there is no CJK, so the feed-load entry from codeMessages is returned. With an unknown
        // key and flags 4, the network message is returned instead. A non-null fallback wins over
        // the table.
        return fallbackMessage
            ?: codeMessages[key]
            ?: if (useNetworkFallback) "网络错误,请稍后再试" else "操作失败,请稍后再试"
    }

    /**
     * Pairs a compiled pattern with the message shown when it matches anywhere in the error text.
     */
    private data class RegexRule(val pattern: Regex, val message: String) {
        /**
         * Only rules built from a String get IGNORE_CASE. The three rules in the list built with
         * Regex(...) go through the primary constructor and match case-sensitively.
         */
        constructor(regex: String, message: String) : this(Regex(regex, RegexOption.IGNORE_CASE), message)
    }
}
