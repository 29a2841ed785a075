/*
 * Defines three AI difficulty levels, whose ordinals rise from EASY to HARD.
 */
package ir.lanbemex.ludoempire.domain.ai

enum class AiDifficulty { EASY, MEDIUM, HARD }
