package model

/** One CRX seat in the turn order: its player index and whether a bot plays it. */
data class Turn(val index: Int, val isBot: Boolean)
