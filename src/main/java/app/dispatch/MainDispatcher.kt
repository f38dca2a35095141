package app.dispatch

import T4.G0_2
import T4.T_2

/**
 * Being sealed, it can only be extended in this package and module.
 */
sealed class MainDispatcher : G0_2(), T_2
