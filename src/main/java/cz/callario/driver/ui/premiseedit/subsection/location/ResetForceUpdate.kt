/*
 * Presenter action with no payload, declared as an object, so one instance is shared.
 */
package cz.callario.driver.ui.premiseedit.subsection.location

import org.telnebex.presenter.model.Action

internal object ResetForceUpdate : Action
