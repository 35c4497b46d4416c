/*
 * Sets this TextView's text from a #{...}#-marked, colored string.
 */
@file:JvmName("TextViewKt")

package cn.com.ralvilix.util

import android.widget.TextView

fun TextView.setSpannableText(str: String?) {
    text = RichText.parse(context, str).toSpannableString()
}
