package org.telnebex.view

import org.telnebex.presenter.StatelessPresenter

/**
 * Every view should implement this interface if the presenter they use is stateless.
 */
interface StatelessPresenterView<out P : StatelessPresenter> : PresenterView<Unit, P>
