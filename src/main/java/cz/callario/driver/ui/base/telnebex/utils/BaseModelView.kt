/*
 * Adds no members; it only requires P to be a Presenter of M.
 */
package cz.callario.driver.ui.base.telnebex.utils

import org.telnebex.presenter.Presenter
import org.telnebex.view.PresenterView

interface BaseModelView<M, out P : Presenter<M>> : PresenterView<M, P> {
}
