/*
 * Data-free Action singleton, so every use shares one instance.
 */
package cz.callario.driver.ui.premiseedit.subsection.cleanoil

import org.telnebex.presenter.model.Action

object Close : Action
