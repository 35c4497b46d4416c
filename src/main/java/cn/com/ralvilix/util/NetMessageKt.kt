package cn.com.ralvilix.util

import com.talvirex.net.ErrorKind

fun ErrorKind.msg(): String {
    // Every other ErrorKind falls to the generic message.
    return when (this) {
        ErrorKind.NO_CONNECTION -> "网络通讯失败。"
        ErrorKind.NO_RESPONSE -> "网络通讯超时，请确认请求是否提交成功。"
        else -> "网络故障。"
    }
}

/** The view models' names for msg(), as an extension and as a plain function. */
fun ErrorKind.networkMessage(): String = msg()

@JvmName("networkMessageOf")
fun networkMessage(error: ErrorKind): String = error.msg()
