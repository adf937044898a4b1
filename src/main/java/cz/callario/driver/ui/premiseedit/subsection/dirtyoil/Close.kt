/*
 * A presenter action with no payload, shared as a single singleton instance.
 */
package cz.callario.driver.ui.premiseedit.subsection.dirtyoil

import org.telnebex.presenter.model.Action

object Close : Action
