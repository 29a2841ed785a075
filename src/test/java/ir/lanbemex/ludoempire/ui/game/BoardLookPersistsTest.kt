package ir.lanbemex.ludoempire.ui.game

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import ir.lanbemex.ludoempire.data.local.BoardThemeStore
import ir.lanbemex.ludoempire.data.local.TokenSkinStore
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BoardLookPersistsTest {
    @get:Rule val main = VirtualMain()
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun aChosenThemeAndSkinAreThereForTheNextViewModels() {
        BoardThemeViewModel(BoardThemeStore(context)).select(BoardTheme.WOODEN)
        TokenSkinViewModel(TokenSkinStore(context)).select(TokenSkin.GEM)
        main.pump()

        val theme = BoardThemeViewModel(BoardThemeStore(context))
        val skin = TokenSkinViewModel(TokenSkinStore(context))
        main.pump()
        assertEquals(BoardTheme.WOODEN, theme.theme.value)
        assertEquals(TokenSkin.GEM, skin.skin.value)
    }
}
