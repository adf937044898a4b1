/*
 * Ties an Activity's lifecycle to a presenter through ViewHelper. The presenter instance is
 * restored in onCreate, connected in onStart and disconnected in onStop, so it holds the view only
 * between start and stop. Presenters that are BaseSessionPresenter are also told about resume and
 * pause.
 */
package cz.callario.driver.ui.base.telnebex

import android.os.Bundle

import cz.callario.driver.ui.base.common.BaseActivity
import cz.callario.driver.ui.base.telnebex.presenter.BaseSessionPresenter
import cz.callario.driver.ui.base.telnebex.utils.BaseModelView

import org.telnebex.presenter.Presenter
import org.telnebex.view.ViewHelper

/**
 * Activity that restores its presenter on create, is connected to it while started and passes
 * resume and pause on to session presenters.
 */
abstract class BaseModelActivity<M, P : Presenter<M>> : BaseActivity(), BaseModelView<M, P> {

    override val viewHelper: ViewHelper<M, P> = ViewHelper()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewHelper.restorePresenterInstance(this, presenterClass, presenterFactory)
    }

    override fun onStart() {
        super.onStart()
        connectPresenter()
    }

    /**
     * The as? cast yields null for other presenter types, so only session presenters receive
     * onResume and onPause.
     */
    override fun onResume() {
        super.onResume()
        (presenter as? BaseSessionPresenter<*>)?.onResume()
    }

    override fun onPause() {
        super.onPause()
        (presenter as? BaseSessionPresenter<*>)?.onPause()
    }

    override fun onStop() {
        super.onStop()
        disconnectPresenter()
    }
}
