/*
 * AxisScale lists the tick positions that fall inside a numeric range, placing them at whole
 * multiples of a decimal step stored as mantissa times a power of ten. A caller sets `step` to a
 * non-zero mantissa and then reads `ticks`. The ticks are built on the first such read and the
 * cached array is returned after that. `calcNiceSteps` supplies the 1-2-5 step candidates around a
 * target spacing.
 */
package cn.com.ralvilix.beacon.chip

import kotlin.math.floor
import kotlin.math.log10
import kotlin.math.pow

class AxisScale(var rangeMin: Double, var rangeMax: Double) {

    var step: DecimalStep = DecimalStep(mantissa = 0, exponent = 0)
    private var cachedTicks: DoubleArray? = null

    /**
     * This is null while the mantissa is zero; the default step has mantissa zero, so it reads
     * null until a step is assigned.
     */
    val ticks: DoubleArray?
        get() {
            if (cachedTicks == null && step.mantissa != 0) {
                computeTicks()
            }
            return cachedTicks
        }

    /**
     * Bounds may come in either order, but they must be finite and different from each other.
     */
    init {
        if (!rangeMin.isFinite() || !rangeMax.isFinite()) {
            throw IllegalArgumentException("Invalid range [$rangeMin,$rangeMax].")
        }
        if (rangeMin == rangeMax) {
            throw IllegalArgumentException("The range span must be great than zero")
        }
    }

    private fun computeTicks() {
        if (step.mantissa == 0) {
            throw IllegalArgumentException("delta cannot be zero or NaN")
        }

        val min: Double
        val max: Double
        // The bounds are sorted here, so a reversed range such as [5, 1] yields the same ticks as
        // [1, 5].
        if (rangeMin > rangeMax) {
            max = rangeMin
            min = rangeMax
        } else {
            min = rangeMin
            max = rangeMax
        }

        val delta = step.toDouble()
        val tickOffset = 0.0
        // Each bound is widened by a relative 2^-40, so a bound that is a step multiple up to
        // rounding error still gets its tick.
        val tickMin = min - EPSILON * Math.abs(min) - tickOffset
        val tickMax = max + EPSILON * Math.abs(max) - tickOffset

        val notchMin = Math.ceil(tickMin / delta).toLong()
        val notchMax = Math.floor(tickMax / delta).toLong()

        // Take [0.3, 2.1] with step 5e-1. The notches run from ceil(0.6)=1 to floor(4.2)=4, which
        // gives 0.5, 1.0, 1.5 and 2.0. A range such as [0.1, 0.2] with step 1 gives notchMin 1 and
        // notchMax 0, so the array size is 0.
        cachedTicks = DoubleArray((notchMax - notchMin + 1).toInt()).apply {
            if (size > 0) {
                var notch = notchMin
                var idx = 0
                while (true) {
                    this[idx] = (notch * delta) + tickOffset
                    if (notch == notchMax) {
                        break
                    }
                    notch++
                    idx++
                }
            }
        }
    }

    data class DecimalStep(val mantissa: Int, val exponent: Int) {
        fun toDouble(): Double {
            return mantissa * 10.0.pow(exponent)
        }

        /**
         * Both fields feed the hash, which keeps it consistent with the data-class equals.
         */
        override fun hashCode(): Int {
            return mantissa xor (exponent shl 16)
        }

        override fun toString(): String {
            return "${mantissa}e$exponent"
        }
    }

    companion object {
        val EPSILON: Double = 2.0.pow(-40.0)

        // Returns the 1-2-5 steps just below and just above the given value
        fun calcNiceSteps(maxStep: Double): Pair<DecimalStep, DecimalStep> {
            // For 37 the exponent is 1 and the significand is 3.7, giving (2e1, 5e1). For 0.08 the
            // exponent is -2 and the significand is 8, giving (5e-2, 1e-1).
            val exp: Int = floor(log10(maxStep)).toInt()
            val significand: Double = maxStep / 10.0.pow(exp)
            if (significand < 2.0) {
                return DecimalStep(1, exp) to DecimalStep(2, exp)
            } else if (significand < 5.0) {
                return DecimalStep(2, exp) to DecimalStep(5, exp)
            } else {
                return DecimalStep(5, exp) to DecimalStep(1, exp + 1)
            }
        }
    }
}
