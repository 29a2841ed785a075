@file:JvmName("SinglePlayerGameViewModelKt")

package ir.lanbemex.ludoempire.ui.game

const val HUMAN_ID = "human"

const val AI_ID = "ai"
