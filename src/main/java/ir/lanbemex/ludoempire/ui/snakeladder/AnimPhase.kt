package ir.lanbemex.ludoempire.ui.snakeladder

private enum class AnimPhase { NONE, HOP, SLIDE }
