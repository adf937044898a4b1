/*
 * Presenter for the sync screen whose state is only an empty SyncUiModel. Factory builds fresh
 * instances.
 */
package cz.callario.driver.ui.sync

import cz.callario.driver.ui.base.telnebex.presenter.BaseSessionPresenter

import org.telnebex.presenter.PresenterFactory

class SyncPresenter : BaseSessionPresenter<SyncUiModel>() {

    class Factory : PresenterFactory<SyncPresenter>() {

        override fun newInstance() = SyncPresenter()

    }

    override val initialState = SyncUiModel()

}
