package app.flow

/**
 * The two marks a flow slot holds besides a waiter: EMPTY (allocated and idle) and CANCELLED (a wake-up is pending).
 */
internal enum class SlotStates { EMPTY, CANCELLED }
