/*
 * Checks two small helpers. JwtUtils.extractUserId reads a user id out of a JWT payload, and
 * serverMessageOr picks a message out of a failed call or falls back to the given text. Tokens are
 * built locally by jwt, and error responses are built with Retrofit's Response.error wrapped in
 * HttpException, so no server is involved.
 */
package ir.lanbemex.ludoempire.data

import ir.lanbemex.ludoempire.data.local.JwtUtils
import ir.lanbemex.ludoempire.data.remote.AuthResponse
import ir.lanbemex.ludoempire.ui.common.serverMessageOr
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import retrofit2.HttpException
import retrofit2.Response
import java.io.IOException
import java.util.Base64

class JwtUtilsTest {
    /**
     * Joins the base64url of a fixed header, the base64url of the given payload and a literal
     * third segment with dots. Encoding is unpadded, as JWT segments are.
     */
    private fun jwt(payload: String): String {
        val enc = Base64.getUrlEncoder().withoutPadding()
        return enc.encodeToString("""{"alg":"HS256"}""".toByteArray()) + "." +
            enc.encodeToString(payload.toByteArray()) + ".sig"
    }

    @Test
    fun userIdFromSubOrUserIdClaim() {
        assertEquals("u-42", JwtUtils.extractUserId(jwt("""{"sub":"u-42","name":"علی"}""")))
        // A numeric userId claim comes back in its string form, "7". A payload with neither sub
        // nor userId gives null, and so does a string with no dot-separated segments.
        assertEquals("7", JwtUtils.extractUserId(jwt("""{"userId":7}""")))
        assertNull(JwtUtils.extractUserId(jwt("""{"name":"x"}""")))
        assertNull(JwtUtils.extractUserId("not-a-token"))
    }

    @Test
    fun serverMessageFromHttpErrorBodyElseFallback() {
        fun http(body: String) = HttpException(
            Response.error<AuthResponse>(401, body.toResponseBody("application/json".toMediaType()))
        )
        // A JSON body with a message field yields that message. A non-JSON body and a plain
        // IOException both yield the fallback.
        assertEquals("رمز عبور اشتباه است", http("""{"message":"رمز عبور اشتباه است"}""").serverMessageOr("خطا"))
        assertEquals("خطا", http("<html>502</html>").serverMessageOr("خطا"))
        assertEquals("خطا", IOException("offline").serverMessageOr("خطا"))
    }
}
