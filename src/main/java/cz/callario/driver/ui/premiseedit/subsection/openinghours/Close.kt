/*
 * Declares Close as a stateless singleton Action carrying no data.
 */
package cz.callario.driver.ui.premiseedit.subsection.openinghours

import org.telnebex.presenter.model.Action

object Close : Action
