package app.collections

/**
 * Base of the mutable sets in this library: [AbstractMutableSet], whose contains and remove a subclass overrides.
 */
abstract class AbstractSetBase<E> : AbstractMutableSet<E>()
