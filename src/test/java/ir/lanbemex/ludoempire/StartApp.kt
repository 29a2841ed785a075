package ir.lanbemex.ludoempire

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import ir.lanbemex.ludoempire.stub.StubBackend
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The README's start command: `mvn -B -q -o test -Dtest=StartApp [-Dlink=ludoapp://...]` starts the backend
 * stand-in, launches the app's launcher activity (or the activity the link resolves to) from the manifest,
 * and prints the texts on screen once the splash has gone.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @get:Rule val compose = createEmptyComposeRule()

    @Test fun start() {
        StubBackend.ensureStarted()
        startApp(compose, System.getProperty("link")?.ifBlank { null }).forEach(::println)
    }

    companion object {
        /** Launches the app as its launcher (or [link]) would and returns the texts shown after the splash. */
        fun startApp(compose: ComposeTestRule, link: String? = null): List<String> {
            val context = ApplicationProvider.getApplicationContext<android.content.Context>()
            // Without a link this uses the manifest's launcher intent. With one, it uses a VIEW
            // intent limited to this package, so only the app's own activities can resolve it. The
            // !! fails the run if nothing resolves.
            val intent = if (link == null) context.packageManager.getLaunchIntentForPackage(context.packageName)!!
            else Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(context.packageName)
            val info = context.packageManager.resolveActivity(intent, 0)!!.activityInfo
            // The resolved class is set explicitly, so the scenario starts exactly the activity
            // the manifest chose.
            ActivityScenario.launch<MainActivity>(intent.setClassName(info.packageName, info.name))
            // An empty substring matches any node with text, so this waits up to 30 s for the
            // first text to appear.
            compose.waitUntil(30_000) { compose.onAllNodes(hasText("", substring = true)).fetchSemanticsNodes().isNotEmpty() }
            var texts = emptyList<String>()
            // Polls up to 20 times, 250 ms apart (about 5 s). It returns as soon as two readings
            // in a row match, taking that as the screen having settled. Otherwise it returns the
            // last reading.
            repeat(20) {
                Thread.sleep(250)
                compose.waitForIdle()
                // Reads the unmerged tree so each field and label is a separate entry. A node's
                // editable text comes before its Text values.
                val now = compose.onAllNodes(hasText("", substring = true), useUnmergedTree = true).fetchSemanticsNodes()
                    .flatMap { n -> listOfNotNull(n.config.getOrNull(SemanticsProperties.EditableText)?.text) +
                        n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }
                if (now == texts) return now
                texts = now
            }
            return texts
        }
    }
}
