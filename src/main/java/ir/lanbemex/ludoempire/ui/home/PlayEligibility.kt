package ir.lanbemex.ludoempire.ui.home

/** Whether the user can currently play. */
sealed class PlayEligibility {
    /** User can start a game. */
    object CanPlay : PlayEligibility()
    /** Coin balance is zero. */
    data class CoinZero(val dummy: Unit = Unit) : PlayEligibility()
    /** Eligibility is still loading. */
    object Loading : PlayEligibility()
    /** Eligibility could not be checked. */
    data class Failed(val message: String) : PlayEligibility()

    /** Cooldown is active – user must wait before playing again. */
    data class Cooldown(val remainingSeconds: Int) : PlayEligibility()
}
