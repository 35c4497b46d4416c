/*
 * Parses text with #{...}# markup into a list of segments and renders them as a SpannableString
 * with foreground colors. parse() turns text outside the blocks into plain segments. It hands each
 * block's content to Segment.parseSegment, which picks a segment type by the first character. The
 * init block gives each segment start and end offsets in the joined text. Segments added later by
 * append or appendColored get offsets only when recomputeOffsets() is called again, and
 * toSpannableString() relies on those offsets.
 */
package cn.com.ralvilix.util

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import cn.com.ralvilix.global.R

/**
 * 富文本
 *
 * 文本中用"#{"和"}#"括住的部分为样式段，类型由首字符决定，格式为"类型值 文本"：
 * c：颜色，值为十六进制颜色值
 * f：股票颜色，值0：涨跌平，1：涨跌红，2：涨跌绿
 * t：涨跌颜色，值0：平，1：涨，2：跌
 * 其它首字符：整段作为普通文本
 */
class RichText private constructor(val segments: ArrayList<Segment>) {
    constructor(): this(ArrayList())

    init {
        recomputeOffsets()
    }

    fun toSpannableString(): SpannableString {
        val sb = StringBuilder()
        // The rendered string is the segment texts joined in list order, the same order
        // recomputeOffsets() walks.
        segments.forEach { sb.append(it.text) }

        val spannableString = SpannableString(sb)
        segments.forEach {
            if (it is ColorSegment) {
                // With INCLUSIVE_EXCLUSIVE, text inserted at the span's start takes the color, but
                // text inserted at its end does not.
                spannableString.setSpan(ForegroundColorSpan(it.color),
                    it.start, it.end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }

        }
        return spannableString
    }

    /**
     * 添加一个文本段
     */
    fun append(text: String) {
        segments.add(Segment(text))
    }

    /**
     * 添加一个颜色文本段
     */
    fun appendColored(text: String, color: Int) {
        segments.add(ColorSegment(text, color))
    }

    /**
     * 重算偏移
     */
    fun recomputeOffsets() {
        // Example: segments "ab" and "cde" get 0..2 and 2..5, with the end exclusive.
        var pos = 0
        segments.forEach {
            it.start = pos
            pos += it.text.length
            it.end = pos
        }
    }

    companion object {
        private const val LEFT_DELI = "#{"
        private const val RIGHT_DELI = "}#"

        /**
         * 从文本解析RichText
         */
        @JvmStatic
        fun parse(context: Context, itemstr: String?): RichText {
            // A null input gives an empty RichText, which renders as an empty string.
            if (itemstr == null) return RichText(ArrayList())

            val segments = ArrayList<Segment>()
            var pos = 0
            while (pos < itemstr.length) {
                val left = itemstr.indexOf(LEFT_DELI, pos)
                // For "up #{t1 3%}# now" the loop yields plain "up ", then "3%" colored by
                // getZdColor(context, 1f), then plain " now" once pos has moved past "}#".
                if (left == -1) {
                    // 后面没有左分隔符，剩余是一个文本段
                    segments.add(Segment.plainSegment(itemstr.substring(pos)))
                    break
                }
                val right = itemstr.indexOf(RIGHT_DELI, left + LEFT_DELI.length)
                if (right == -1) {
                    // 后面没有右分隔符，剩余是一个文本段
                    segments.add(Segment.plainSegment(itemstr.substring(pos)))
                    break
                }
                // 左右分隔符都有，先前面是一个文本段
                if (left > pos) {
                    segments.add(Segment.plainSegment(itemstr.substring(pos, left)))
                }
                // An empty block such as "a#{}#b" adds nothing, giving just "a" and "b".
                if (right > left + LEFT_DELI.length) {
                    // 左右分隔符括的内容是一个样式段
                    val msg = itemstr.substring(left + LEFT_DELI.length, right)
                    // A null result means the block was malformed, and its content is dropped.
                    Segment.parseSegment(context, msg)?.let { segments.add(it) }
                }
                pos = right + RIGHT_DELI.length
            }

            return RichText(segments)
        }
    }

    /**
     * 文本段
     */
    open class Segment(val text: String) {
        /**
         * Offsets into the rendered string, with end exclusive; both stay 0 until
         * recomputeOffsets() runs.
         */
        var start: Int = 0
        var end: Int = 0

        companion object {

            fun plainSegment(text: String): Segment {
                return Segment(text)
            }

            fun parseSegment(context: Context, msg: String): Segment? {
                // msg is never empty here, because parse() only calls this for a block with at
                // least one character. Any other first character keeps the whole block, that
                // character included, as plain text.
                return when (msg[0]) {
                    'c' -> ColorSegment.parse(msg)
                    'f' -> {
                        val spacePos = msg.indexOf(' ')
                        // The same check appears in each branch: the space needs at least one
                        // value character before it and one text character after it. So "f1 x"
                        // passes, while "f 1x" and "f1 " return null.
                        if (spacePos <= 1 || spacePos >= msg.length - 1) {
                            // 空格位置非法
                            return null
                        }

                        val colorstr = msg.substring(1, spacePos)
                        val text = msg.substring(spacePos + 1)

                        // An unknown value such as "f9 x" still keeps "x", as an uncolored
                        // segment.
                        when (colorstr) {
                            "0" -> ColorSegment(text, ThemeUtils.getAttrColor(context, R.attr.global_stock_color_zd_flat))
                            "1" -> ColorSegment(text, ThemeUtils.getAttrColor(context, R.attr.global_stock_color_zd_red))
                            "2" -> ColorSegment(text, ThemeUtils.getAttrColor(context, R.attr.global_stock_color_zd_green))
                            else -> Segment(text)
                        }
                    }
                    't' -> {
                        val spacePos = msg.indexOf(' ')
                        if (spacePos <= 1 || spacePos >= msg.length - 1) {
                            // 空格位置非法
                            return null
                        }

                        val colorstr = msg.substring(1, spacePos)
                        val text = msg.substring(spacePos + 1)

                        // Values 1 and 2 pass positive and negative arguments to getZdColor, and 0
                        // passes zero.
                        when (colorstr) {
                            "0" -> ColorSegment(text, getZdColor(context, 0f))
                            "1" -> ColorSegment(text, getZdColor(context, 1f))
                            "2" -> ColorSegment(text, getZdColor(context, -1f))
                            else -> Segment(text)
                        }
                    }
                    else -> Segment(msg)
                }
            }
        }


    }

    /**
     * 颜色文本段
     */
    open class ColorSegment(text: String, val color: Int): Segment(text) {

        companion object {
            fun parse(msg: String): Segment? {
                val spacePos = msg.indexOf(' ')
                if (spacePos <= 1 || spacePos >= msg.length - 1) {
                    // 空格位置非法
                    return null
                }

                val colorstr = msg.substring(1, spacePos)
                val text = msg.substring(spacePos + 1)

                try {
                    // The value is hex without the '#': "cff0000 hi" gives red "hi". A value
                    // Color.parseColor rejects throws, and the code falls back to a plain segment.
                    val color = Color.parseColor("#$colorstr")
                    return ColorSegment(text, color)
                } catch (e: Exception) { }
                return Segment(text)
            }
        }
    }

    class StockColorSegment protected constructor(): ColorSegment("", 0) {

        companion object
    }

    class SizeSegment protected constructor(): ColorSegment("", 0) {

        companion object
    }
}
