/*
 * Checks that the settings screen's switches and board-theme choice are written where a freshly
 * built AppContainer reads them back, as a restarted app would. It also checks that choosing
 * Arabic saves the language, shows the restart hint, and yields a wrapped context whose
 * configuration is Arabic and right-to-left, with Arabic strings.
 */
package ir.lanbemex.ludoempire.ui.settings

import android.view.View
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import ir.lanbemex.ludoempire.R
import ir.lanbemex.ludoempire.di.AppContainer
import ir.lanbemex.ludoempire.di.AppViewModelFactory
import ir.lanbemex.ludoempire.i18n.LocaleManager
import ir.lanbemex.ludoempire.ui.AccountTestBase
import ir.lanbemex.ludoempire.ui.game.BoardTheme
import ir.lanbemex.ludoempire.ui.game.BoardThemeViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingsTest : AccountTestBase() {

    @Test
    fun eachSettingPersistsAndTakesEffectAfterRestart() {
        signIn("settings1")
        show { SettingsScreen() }
        // Clicks each of the first four toggleable nodes once. The assertion below expects all
        // four to read false, so it relies on music, sound, vibration and animation starting on
        // and being the first four toggles in that order.
        compose.onAllNodes(isToggleable()).apply { for (i in 0 until 4) get(i).performScrollTo().performClick() }
        // Indexing by the enum's ordinal assumes the selectable theme options appear in
        // BoardTheme's declaration order, with no other selectable node before them.
        compose.onAllNodes(isSelectable())[BoardTheme.WOODEN.ordinal].performScrollTo().performClick()
        // Lets the clicks' writes settle before a second container reads the same stores.
        compose.waitForIdle()

        // A new container reads the stores as a restarted app; the game screens read these view models.
        val factory = AppViewModelFactory(AppContainer(compose.activity))
        val settings = factory.create(SettingsViewModel::class.java)
        val theme = factory.create(BoardThemeViewModel::class.java)
        // Drains the main looper, so any work the new view models started there has run before
        // their values are asserted.
        shadowOf(compose.activity.mainLooper).idle()
        assertEquals(
            listOf(false, false, false, false),
            listOf(settings.musicEnabled, settings.soundEnabled, settings.vibrationEnabled, settings.animationEnabled).map { it.value },
        )
        assertEquals(BoardTheme.WOODEN, theme.theme.value)
    }

    @Test
    fun languageChoiceChangesLocaleAndDirection() {
        val app = compose.activity.applicationContext
        // The test starts from a left-to-right locale, so the true result at the end comes from
        // the choice and not from the default.
        assertFalse(LocaleManager.isRtl(app))
        show { SettingsScreen() }
        compose.onNodeWithText(app.getString(R.string.settings_language_choose), substring = true).performScrollTo().performClick()
        compose.onNodeWithText("العربية").performClick()

        // getTextOfLatestToast gives the text of the last toast shown, or null if none was shown.
        assertEquals(app.getString(R.string.settings_language_restart_hint), ShadowToast.getTextOfLatestToast())
        assertEquals("ar", LocaleManager.getSaved(app))
        assertTrue(LocaleManager.isRtl(app))
        // wrap gives a context built from the saved language; its configuration and strings are
        // checked below.
        val arabic = LocaleManager.wrap(app)
        val config = arabic.resources.configuration
        assertEquals("ar", config.locales[0].language)
        assertEquals(View.LAYOUT_DIRECTION_RTL, config.layoutDirection)
        assertEquals("الإعدادات", arabic.getString(R.string.settings_title))
    }
}
