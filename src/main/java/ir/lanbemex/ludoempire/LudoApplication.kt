package ir.lanbemex.ludoempire

import android.app.Application
import ir.lanbemex.ludoempire.di.AppContainer

class LudoApplication : Application() {
    // Built on first use, so a run that sets the `ludo.baseUrl` property first reaches that backend.
    val appContainer: AppContainer by lazy { AppContainer(this) }
}
