/*
 * Helpers for views and debugging: dp-to-pixel conversion, a reflective field dump, an
 * ArrayMap-backed map builder and a non-attaching inflater.
 */
package cn.com.ralvilix.util

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.collection.ArrayMap
import java.lang.reflect.Modifier

fun Context.dp(dp: Float) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics)

/**
 * 反射列出对象（含父类）除静态字段以外的所有字段名字和值
 */
@Suppress("unused")
fun reflectToString(obj: Any) : String {

    val cls = obj.javaClass
    val items = mutableListOf<String>()
    // Walks every superclass up to Object, listing each class's instance fields, subclass fields
    // first.
    var c: Class<in Any> ?= cls
    while (c != null) {
        val fields = c.declaredFields
                .filterNot { Modifier.isStatic(it.modifiers) }
        for (f in fields) {
            f.isAccessible = true
            items.add("${f.name}=${f[obj]?.toString()?.trim()}")
        }
        c = c.getSuperclass()
    }

    return "${obj.javaClass.simpleName}=[${items.joinToString(", ")}]"
}

/**
 * Later duplicate keys overwrite earlier ones; with no pairs it returns emptyMap() rather than an
 * ArrayMap.
 */
fun <K, V> mapOfPairs(vararg pairs: Pair<K, V>): Map<K, V> = if (pairs.isNotEmpty()) pairs.toMap(ArrayMap<K, V>(pairs.size)) else emptyMap()

/**
 * With attachToRoot false, the parent only supplies layout params, and the caller must add the
 * view.
 */
fun ViewGroup.inflate(layoutRes: Int): View = LayoutInflater.from(context).inflate(layoutRes, this, false)
