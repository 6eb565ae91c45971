/*
 * Keeps loosely typed slots whose meaning depends on the constructor used. canBeSpatialized needs
 * the Spatializer form. complete and file need the cache form, lock on the owner cache, and throw
 * once complete has set flag.
 */
package app.cache2

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.Spatializer
import android.opengl.Matrix
import java.io.IOException
import java.util.ArrayList
import m5.y_2
import okio.Path

class CacheEditor {
    val field: Any
    var data: Any? = null
    var owner: Any? = null
    var flag: Boolean = false

    constructor(kind: Int) {
        when (kind) {
            4 -> {
                field = Any()
                data = ArrayList<Any?>()
                owner = ArrayList<Any?>()
                flag = true
            }
            else -> {
                field = FloatArray(16)
                data = FloatArray(16)
                owner = dc.n_2(2, 0.toByte())
            }
        }
    }

    constructor(context: Context) {
        this.field = context
    }

    constructor(cache: v8.e_2, entry: v8.b_2) {
        owner = cache
        this.field = entry
        // Holds one written flag per file slot; file(index) sets its slot, so only indexes 0 and 1
        // are valid.
        data = BooleanArray(2)
    }

    constructor(spatializer: Spatializer) {
        this.field = spatializer
        // Set when the device reports a nonzero immersive audio level.
        flag = spatializer.immersiveAudioLevel != 0
    }

    fun canBeSpatialized(attributes: j5.e_2, format: j5.q_2): Boolean {
        val mimeType = format.m
        val channelCount = format.z
        // An E-AC-3 JOC stream that declares 16 channels is checked as 12; every other count
        // passes through unchanged.
        val channels = if ("audio/eac3-joc" == mimeType && channelCount == 16) 12 else channelCount
        val builder = AudioFormat.Builder().setEncoding(2).setChannelMask(y_2.r(channels))
        val sampleRate = format.A
        // A rate of -1 leaves the sample rate unset on the builder.
        if (sampleRate != -1) {
            builder.setSampleRate(sampleRate)
        }
        return (field as Spatializer).canBeSpatialized(attributes.a().b as AudioAttributes, builder.build())
    }

    @Throws(IOException::class)
    fun complete(success: Boolean) {
        val cache = owner as v8.e_2
        synchronized(cache) {
            if (flag) {
                throw IllegalStateException("editor is closed")
            }
            // The result goes to the cache only while the entry still names this editor; otherwise
            // the call just closes the editor.
            if ((field as v8.b_2).g == this) {
                v8.e_2.a(cache, this, success)
            }
            // Set even when the entry has moved on, so a second call throws.
            flag = true
        }
    }

    @Throws(IOException::class)
    fun file(index: Int): Path {
        val cache = owner as v8.e_2
        synchronized(cache) {
            if (flag) {
                throw IllegalStateException("editor is closed")
            }
            (data as BooleanArray)[index] = true
            val path = (field as v8.b_2).d[index] as Path
            val fileSystem = cache.q
            if (!fileSystem.exists(path)) {
                // A missing file is created by opening a sink on it, and that sink is passed to
                // h9.f_2.a, so the returned path exists.
                h9.f_2.a(fileSystem.sink(path))
            }
            return path
        }
    }

    companion object {
        // Writes into out a rotation about the Y axis built from the x and z parts of the matrix's third column.
        @JvmStatic
        fun setYRotation(out: FloatArray, matrix: FloatArray) {
            Matrix.setIdentityM(out, 0)
            val z = matrix[10]
            val x = matrix[8]
            // Example: matrix[8]=3 and matrix[10]=4 give length 5, cosine 0.8 and sine 0.6, so
            // out[0]=out[10]=0.8, out[2]=0.6 and out[8]=-0.6. If both are zero, the division
            // yields NaN.
            val length = Math.sqrt((x * x + z * z).toDouble()).toFloat()
            val cosine = matrix[10] / length
            out[0] = cosine
            val sine = matrix[8]
            out[2] = sine / length
            out[8] = -sine / length
            out[10] = cosine
        }
    }
}
