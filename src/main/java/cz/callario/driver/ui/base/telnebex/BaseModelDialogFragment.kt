/*
 * Gives a dialog fragment the same presenter handling as BaseModelActivity, without resume and
 * pause forwarding: ViewHelper restores the presenter in onCreate, connectPresenter runs in
 * onStart and disconnectPresenter in onStop.
 */
package cz.callario.driver.ui.base.telnebex

import android.os.Bundle

import cz.callario.driver.ui.base.common.BaseDialogFragment
import cz.callario.driver.ui.base.telnebex.utils.BaseModelView

import org.telnebex.presenter.Presenter
import org.telnebex.view.ViewHelper

/**
 * Dialog that restores its presenter on create and is connected to it while started.
 */
abstract class BaseModelDialogFragment<M, P : Presenter<M>> : BaseDialogFragment(), BaseModelView<M, P> {

    /**
     * One ViewHelper per dialog instance, created together with the fragment.
     */
    override val viewHelper: ViewHelper<M, P> = ViewHelper()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewHelper.restorePresenterInstance(this, presenterClass, presenterFactory)
    }

    override fun onStart() {
        super.onStart()
        connectPresenter()
    }

    override fun onStop() {
        super.onStop()
        disconnectPresenter()
    }
}
