package app.events

/**
 * The Flurry events the analytics send under their names.
 */
enum class FlurryEvent { LEVEL_START, LEVEL_END }
