/*
 * Pairs an action-to-action StateStoreTransformer with an Int phase; the companion names phase 1
 * as before and phase 2 as after the state change.
 */
package org.telnebex.state

import org.telnebex.state.model.Action

/**
 * As a data class, two instances with an equal transformer and phase compare equal. The phase is
 * not checked against the two constants.
 */
data class Middleware(
        val transformer: StateStoreTransformer<Action, Action>,
        val phase: Int
) {

    companion object {

        /**
         * Phases.
         */

        @Suppress("ConstPropertyName")
        const val PHASE_BEFORE_STATE_CHANGED = 1
        @Suppress("ConstPropertyName")
        const val PHASE_AFTER_STATE_CHANGED = 2
    }
}
