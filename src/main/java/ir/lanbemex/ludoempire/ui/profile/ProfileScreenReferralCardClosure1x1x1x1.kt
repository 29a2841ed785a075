/*
 * Builds a plain-text invite holding a referral deep link and passes it to the system share
 * chooser through the held Context.
 */
package ir.lanbemex.ludoempire.ui.profile

import android.content.Context
import android.content.Intent

import ir.lanbemex.ludoempire.data.remote.ReferralInfoDto

internal class ProfileScreenReferralCardClosure1x1x1x1(
    private val referral: ReferralInfoDto,
    private val context: Context,
) : Function0<Unit> {
    override operator fun invoke() {
        // The referral code is spliced into the query string as it is.
        val deepLink = "ludoapp://referral?code=${referral.code}"
        val text = "بیا با من منچ بازی کن! با کد دعوت من ثبت\u200cنام کن تا هر دومون سکه\u200cی هدیه بگیریم:\n$deepLink"

        val sendIntent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, text)
        }
        // A chooser asks the user to pick the receiving app each time instead of using a saved
        // default.
        context.startActivity(Intent.createChooser(sendIntent, "دعوت دوستان"))
    }
}
