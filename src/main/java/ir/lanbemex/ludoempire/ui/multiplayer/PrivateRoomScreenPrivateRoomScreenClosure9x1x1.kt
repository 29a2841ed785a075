package ir.lanbemex.ludoempire.ui.multiplayer

/** Asks the view model for a rematch. */
internal class PrivateRoomScreenPrivateRoomScreenClosure9x1x1(private val viewModel: OnlineGameViewModel) : () -> Unit {
    override fun invoke() { viewModel.requestRematch() }
}
