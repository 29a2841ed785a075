/*
 * Names three animation states: none, a hop, or a slide.
 */
package ir.lanbemex.ludoempire.ui.snakeladder

internal enum class AnimPhase { NONE, HOP, SLIDE }
