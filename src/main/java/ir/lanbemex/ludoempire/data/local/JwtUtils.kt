package ir.lanbemex.ludoempire.data.local

import com.google.gson.JsonParser
import java.util.Base64

object JwtUtils {
    /** The user id (`sub`, else `userId`) from the token's payload; null if it cannot be read. */
    fun extractUserId(token: String): String? = runCatching {
        val payload = String(Base64.getUrlDecoder().decode(token.split('.')[1].trimEnd('=')))
        val claims = JsonParser.parseString(payload).asJsonObject
        (claims.get("sub") ?: claims.get("userId"))?.asString
    }.getOrNull()?.takeIf { it.isNotBlank() }
}
