// Stand-in Appwrite server: coach-students "coach_code" (CoachHandlers hands the action here): the caller's invite code,
// kept in the "coach_codes" collection (one document per coach): the stored code, or a new one when there is none yet,
// it has expired or regenerate asks for it; a code lasts 30 days. qrcode_base64 is a PNG of the QR code of its
// mini-program path (drawn with ZXing).
package standin.handlers

import com.google.gson.JsonObject
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.util.Base64
import javax.imageio.ImageIO
import java.time.OffsetDateTime
import java.time.temporal.ChronoUnit
import standin.FunctionContext
import standin.FunctionResponse

object CoachCodeHandlers {
    private const val DB = HomeHandlers.DATABASE_ID
    private const val LETTERS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"

    private fun JsonObject.str(name: String): String? = get(name)?.takeIf { it.isJsonPrimitive }?.asString?.takeIf { it.isNotBlank() }

    fun coachCode(ctx: FunctionContext, me: String, regenerate: Boolean): FunctionResponse {
        val stored = ctx.store.find(DB, "coach_codes", me)
        val expired = stored?.str("expires_at")?.let { OffsetDateTime.parse(it).isBefore(OffsetDateTime.now()) } ?: true
        val doc = if (stored != null && !regenerate && !expired) stored else {
            val fields = JsonObject().apply {
                addProperty("coach_id", me)
                addProperty("code", (1..6).map { LETTERS.random() }.joinToString(""))
                addProperty("expires_at", OffsetDateTime.now().plusDays(30).truncatedTo(ChronoUnit.SECONDS).toString())
            }
            if (stored == null) ctx.store.create(DB, "coach_codes", me, fields) else ctx.store.update(DB, "coach_codes", me, fields)
        }
        val code = doc.str("code")
        ctx.log("coach code $code for $me${if (regenerate) " (regenerated)" else ""}")
        return FunctionResponse.json(
            mapOf("code" to 0, "message" to "ok", "data" to mapOf("code" to code, "mp_path" to "pages/coach/join?code=$code", "expires_at" to doc.str("expires_at"),
                "qrcode_base64" to qrPng("pages/coach/join?code=$code"))),
        )
    }

    /** The QR code of [text] (with ZXing's quiet zone) as a base64 PNG, eight pixels a module. */
    fun qrPng(text: String): String {
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 0, 0)
        val scale = 8
        val image = BufferedImage(matrix.width * scale, matrix.height * scale, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until image.width) for (y in 0 until image.height) {
            image.setRGB(x, y, if (matrix.get(x / scale, y / scale)) 0x000000 else 0xFFFFFF)
        }
        val out = ByteArrayOutputStream()
        ImageIO.write(image, "png", out)
        return Base64.getEncoder().encodeToString(out.toByteArray())
    }
}
