package app.collections

/**
 * Returns a set containing only the specified [element].
 */
public fun <T> singletonSet(element: T): Set<T> = java.util.Collections.singleton(element)
