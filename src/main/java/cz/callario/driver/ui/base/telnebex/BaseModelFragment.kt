/*
 * Binds a fragment to a presenter of model type M through a ViewHelper, restoring the presenter in
 * onCreate, connecting it in onStart and disconnecting it in onStop. When the presenter is a
 * BaseSessionPresenter, the fragment also forwards resume and pause to it. It also collects the
 * presenter's user configuration while the fragment is started and shows any courier notification
 * in a non-cancelable dialog. A flag held in the companion object, shared by every instance, keeps
 * a second such dialog from opening until the first reports its result, which then marks the
 * message as read.
 */
package cz.callario.driver.ui.base.telnebex

import android.annotation.SuppressLint
import android.os.Bundle

import androidx.lifecycle.lifecycleScope

import cz.callario.driver.R
import cz.callario.driver.ui.base.common.BaseDialogFragment
import cz.callario.driver.ui.base.common.BaseFragment
import cz.callario.driver.ui.base.telnebex.presenter.BaseSessionPresenter
import cz.callario.driver.ui.base.telnebex.utils.BaseModelView
import cz.callario.driver.ui.dialog.SimpleInformationDialog

import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import org.telnebex.presenter.Presenter
import org.telnebex.view.ViewHelper

abstract class BaseModelFragment<M : Any, P : Presenter<M>> :
        BaseFragment(), BaseModelView<M, P>, BaseDialogFragment.DialogResultListener {

    companion object {
        private const val NOTIFICATION_FOR_COURIER_REQUEST = 12021
        private const val NOTIFICATION_FOR_COURIER_TAG = "notification_for_courier"
        /**
         * Shared by all fragments built on this class, so a dialog open in one fragment blocks the
         * dialog in every other fragment too.
         */
        private var couriersMessageDialogShowed = false
    }

    override val viewHelper: ViewHelper<M, P> = ViewHelper()
    /**
     * Per-instance lock that makes checking and setting the shared flag one step within this
     * fragment's collector.
     */
    private val dialogLockBlock = Mutex()

    @SuppressLint("MissingSuperCall")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before presenter is read below, since the courier setup depends on the restored
        // instance.
        viewHelper.restorePresenterInstance(
                this,
                presenterClass,
                presenterFactory
        )

        // Setup courier message
        presenter.let { p ->
            if (p is BaseSessionPresenter<*>) {
                // Collection is suspended while the fragment is not started, so no dialog is shown
                // to a stopped fragment.
                lifecycleScope.launchWhenStarted {
                    p.userConfiguration.collect { configuration ->
                        configuration?.notificationForCourier?.let { message ->
                            dialogLockBlock.withLock {
                                // A message whose text is exactly "false" is treated as no
                                // message. For example, a configuration carrying "false" shows
                                // nothing, while "Road closed" opens the dialog once.
                                if (!couriersMessageDialogShowed && !message.contentEquals("false")) {
                                    couriersMessageDialogShowed = true
                                    val simpleInformationDialog = SimpleInformationDialog.create(
                                            getString(R.string.dialog_notification_for_courier_title),
                                            message,
                                            getString(R.string.dialog_action_ok)
                                    )
                                    simpleInformationDialog.isCancelable = false
                                    simpleInformationDialog.setTargetFragment(
                                            this@BaseModelFragment,
                                            NOTIFICATION_FOR_COURIER_REQUEST
                                    )
                                    simpleInformationDialog
                                            .show(
                                                    parentFragmentManager,
                                                    NOTIFICATION_FOR_COURIER_TAG
                                            )
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onDialogResult(requestCode: Int, result: Int, extras: Bundle?) {
        //nothing now
    }

    override fun onDialogResultBased(requestCode: Int, result: Int, extras: Bundle?) {
        // Clearing the flag lets a later configuration emission show a new message.
        if (requestCode == NOTIFICATION_FOR_COURIER_REQUEST) {
            couriersMessageDialogShowed = false
            lifecycleScope.launch {
                (presenter as? BaseSessionPresenter<*>)?.markMessageAsReaded()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Paired with disconnectPresenter in onStop, so the presenter is connected only between
        // start and stop.
        connectPresenter()
    }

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
