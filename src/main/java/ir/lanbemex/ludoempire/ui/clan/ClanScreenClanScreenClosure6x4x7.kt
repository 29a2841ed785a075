/*
 * Shares a clan invite by building a join-clan deep link from the clan id and putting it, together
 * with the clan name, into a plain-text message sent through ACTION_SEND.
 */
package ir.lanbemex.ludoempire.ui.clan

import android.content.Context
import android.content.Intent
import ir.lanbemex.ludoempire.data.remote.MyClanDto

internal class ClanScreenClanScreenClosure6x4x7(
    private val clan: MyClanDto,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        val link = "ludoapp://join-clan?id=${clan.id}"
        val msg = "بیا به کلن «${clan.name}» بپیوند!\n$link"
        val send = Intent(Intent.ACTION_SEND).apply { type = "text/plain"; putExtra(Intent.EXTRA_TEXT, msg) }
        // Wrapping the intent in createChooser makes Android show the app picker each time instead
        // of reusing a default app.
        context.startActivity(Intent.createChooser(send, "دعوت به کلن"))
    }
}
