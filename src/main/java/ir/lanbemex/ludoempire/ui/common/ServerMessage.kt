package ir.lanbemex.ludoempire.ui.common

import com.google.gson.JsonParser
import retrofit2.HttpException

/** The server's `message` from an HTTP error body, else [fallback]. */
fun Throwable.serverMessageOr(fallback: String): String {
    val body = (this as? HttpException)?.response()?.errorBody()?.string() ?: return fallback
    val message = runCatching { JsonParser.parseString(body).asJsonObject.get("message")?.asString }.getOrNull()
    return message?.takeIf { it.isNotBlank() } ?: fallback
}
