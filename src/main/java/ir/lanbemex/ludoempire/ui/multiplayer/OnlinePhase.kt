package ir.lanbemex.ludoempire.ui.multiplayer

/** فاز کلی منطق بازی آنلاین. */
enum class OnlinePhase { IDLE, SEARCHING, WAITING_FOR_OPPONENT, IN_GAME, SPECTATING, FINISHED, ERROR }
