/*
 * Turns navigation URLs into screen launches. Strings prefixed "enc:" are first decrypted
 * repeatedly, and "runtimepage:/" URLs go to IntentLauncher. For "page:" URLs, navigate looks up
 * the path in a table filled by register and passes the parsed query parameters to the matching
 * handler. A handler must be registered before navigate sees its path, or navigate throws; any
 * other scheme is ignored without effect.
 */
package cn.com.ralvilix.navigation

import android.content.Context
import android.util.Log
import cn.com.ralvilix.util.AesStringDecoder
import java.net.URI
import java.net.URLDecoder

object UrlNavigator {
    /**
     * Shared by all callers; registering an existing path again replaces its handler.
     */
    private val routes = mutableMapOf<String, (Context, Map<String, String>) -> Unit>()

    @JvmStatic
    fun register(path: String, intentFactory: (Context, Map<String, String>) -> Unit) {
        routes[path] = intentFactory
    }

    @JvmStatic
    fun navigate(context: Context, url: String) {
        var url = url
        // Encoded URLs may be nested, so strip every "enc:" layer
        while (url.startsWith("enc:")) {
            url = AesStringDecoder.decrypt(url.substring(4))
        }
        if (url.startsWith("runtimepage:/")) {
            IntentLauncher.launch(context, url)
            return
        }
        val uri = URI.create(url)
        if (uri.scheme == "page") {
            val path = uri.path
            val query = uri.query

            val intentFactory = routes[path] ?: run {
                Log.w("Navigator", "Action not registered: $path. Available actions:")
                routes.keys.forEach { Log.w("Navigator", it) }
                throw IllegalArgumentException("No action for URL $url")
            }
            val params = query?.let { parseQuery(query) } ?: emptyMap()
            intentFactory(context, params)
        }
    }

    /**
     * Drops pairs with no "=", an empty key or an empty value, and a repeated key keeps its last
     * value. For example, "a=1&b=&a=2&c" yields {a=2}.
     */
    private fun parseQuery(query: String): Map<String, String> {
        val params = mutableMapOf<String, String>()
        for (param in query.split('&')) {
            var key: String? = null
            var value: String? = null

            val index = param.indexOf("=")
            if (index > 0) {
                key = URLDecoder.decode(param.substring(0, index), "UTF-8")
            }

            if (index > 0 && param.length > index + 1) {
                value = URLDecoder.decode(param.substring(index + 1), "UTF-8")
            }

            if (key != null && value != null) {
                params[key] = value
            }
        }
        return params
    }
}
