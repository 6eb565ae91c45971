/*
 * Caches a matrix's values and their inverse and refills them from the source callback only after
 * invalidate marks them dirty. getInverseValues reads through getMatrixValues, so one invalidate
 * makes both recompute on the next read.
 */
package app.callbacks2

import android.graphics.Matrix
import graphics.FloatArrayPool
import graphics.MatrixUtils

/**
 * 缓存矩阵值及其逆矩阵，失效后按需重新计算
 */
class MemberActionCoroutine(val source: (Any?, Matrix) -> Unit) {

    /**
     * Two matrices take turns: source writes into this one while previousMatrix holds the last
     * result for comparison.
     */
    var cachedMatrix: Matrix? = null
    var previousMatrix: Matrix? = null
    var cachedValues: FloatArray? = null

    var cachedInverse: FloatArray? = null
    var matrixDirty = true
    var inverseDirty = true
    var inverseValid = true

    fun getInverseValues(view: Any?): FloatArray? {
        val values = cachedInverse ?: FloatArrayPool.obtain().also { cachedInverse = it }
        if (inverseDirty) {
            // The stored flag makes later calls return null for a non-invertible matrix until the
            // next invalidate.
            inverseValid = BoundsChecker.invert(getMatrixValues(view), values)
            inverseDirty = false
        }
        return if (inverseValid) values else null
    }

    fun getMatrixValues(view: Any?): FloatArray {
        val values = cachedValues ?: FloatArrayPool.obtain().also { cachedValues = it }
        if (!matrixDirty) return values
        val m = cachedMatrix ?: Matrix().also { cachedMatrix = it }

        source(view, m)
        val prev = previousMatrix
        // When the new matrix equals the previous one, values already hold its entries, so the
        // copy is skipped.
        if (prev == null || m != prev) {
            MatrixUtils.getValues(m, values)
            // The swap keeps the latest matrix as previousMatrix and hands the older one to source
            // for the next refill.
            cachedMatrix = prev
            previousMatrix = m
        }
        matrixDirty = false
        return values
    }

    fun invalidate() {
        matrixDirty = true
        inverseDirty = true
    }
}
