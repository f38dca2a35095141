package app.common

/**
 * The action bound to a dialog button through setObject; the dialog's result() calls it.
 */
interface Callback {
    fun call()
}
