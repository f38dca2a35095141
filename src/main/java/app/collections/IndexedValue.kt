package app.collections

/**
 * Represents a value with its index in the original sequence.
 * @property [index] Index of the value in collection
 * @property [value] The value
 */
data class IndexedValue<out T>(public val index: Int, public val value: T)
