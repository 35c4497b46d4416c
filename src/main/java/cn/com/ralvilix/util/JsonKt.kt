/*
 * Builds org.json objects and arrays from pairs, maps and varargs, and walks the objects in a
 * JSONArray. Each builder passes its values through wrap(). wrap() turns null into JSONObject.NULL
 * and keeps JSON types, primitives and strings as they are. It recurses into collections, object
 * arrays and maps. Any other value becomes a string or null.
 */
package cn.com.ralvilix.util

import org.json.JSONArray
import org.json.JSONObject

fun JSONArray.forEachJSONObject(action: (JSONObject) -> Unit) {
    var i = 0
    val count = length()

    while(i < count) {
        // Elements that are missing or are not JSONObjects are skipped without calling action.
        optJSONObject(i)?.let {jo ->
            action(jo)
        }
        i++
    }
}

fun pairsToJson(vararg pairs: Pair<String, Any?>): JSONObject {
    val jo = JSONObject()
    for (pair in pairs) {
        jo.put(pair.first, wrap(pair.second))
    }
    return jo
}

fun mapToJson(map: Map<String, Any?>): JSONObject {
    val jo = JSONObject()
    for ((key, value) in map) {
        jo.put(key, wrap(value))
    }
    return jo
}

fun toJsonArray(vararg jos: Any?): JSONArray {
    val jsonArray = JSONArray()
    for (jo in jos) {
        jsonArray.put(wrap(jo)) // 处理 null 情况
    }
    return jsonArray
}

private fun wrap(value: Any?): Any? {
    if (value == null) {
        return JSONObject.NULL
    }
    if (value is JSONArray || value is JSONObject) {
        return value
    }
    if (value == JSONObject.NULL) {
        return value
    }
    if (
        value is Boolean
        || value is Byte
        || value is Char
        || value is Double
        || value is Float
        || value is Int
        || value is Long
        || value is Short
        || value is String
    ) {
        return value
    }
    if (value is Collection<*>) {
        val jsonArray = JSONArray()
        for (obj in value) {
            jsonArray.put(wrap(obj))
        }
        return jsonArray
    }
    if (value is Array<*>) {
        return toJsonArray(*value)
    }
    // Primitive arrays such as IntArray are not Array<*>, so their elements are read by reflection
    // and put as read, without wrap().
    if (value.javaClass.isArray) {
        val jsonArray = JSONArray()
        val n = java.lang.reflect.Array.getLength(value)
        for (i in 0 until n) {
            jsonArray.put(java.lang.reflect.Array.get(value, i))
        }
        return jsonArray
    }
    if (value is Map<*, *>) {
        val jsonObject = JSONObject()
        for ((key, value1) in value) {
            // Entries whose key is not a String are dropped.
            if (key is String) {
                jsonObject.put(key, wrap(value1))
            }
        }
        return jsonObject
    }
    // Other objects become their toString() only when their class is in a java. package, such as
    // BigDecimal; otherwise, or if the package lookup throws, the result is null.
    return try {
        val objectPackage = value.javaClass.getPackage()
        val objectPackageName = objectPackage.name
        if (objectPackageName.startsWith("java.")) {
            value.toString()
        } else null
    } catch (e: Exception) {
        null
    }
}
