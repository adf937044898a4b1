/*
 * Single stateless Action instance; as an object it holds no data.
 */
package cz.callario.driver.ui.premiseedit.subsection.location

import org.telnebex.presenter.model.Action

object Close : Action
