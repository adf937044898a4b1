/*
 * Action with no data; because it is an object, every use refers to the same instance.
 */
package cz.callario.driver.ui.premiseedit.subsection.contactperson

import org.telnebex.presenter.model.Action

object Close : Action
