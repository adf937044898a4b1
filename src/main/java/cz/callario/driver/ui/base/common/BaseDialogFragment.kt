package cz.callario.driver.ui.base.common

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.KodeinInjector
import com.github.salomonbrys.kodein.android.AndroidInjector
import com.github.salomonbrys.kodein.android.AndroidScope
import com.github.salomonbrys.kodein.android.appKodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import cz.callario.driver.core.annotation.NewArchImplemetation
import cz.callario.driver.inject.scope.androidDialogFragmentScope
import cz.callario.driver.ui.base.common.utils.BaseViewShared
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Base dialog fragment.
 *
 * You can set parent fragment which implements [DialogResultListener] interface to
 * communicate with it.
 */
@NewArchImplemetation
abstract class BaseDialogFragment : DialogFragment(), AndroidInjector<DialogFragment, AndroidScope<in DialogFragment>>, BaseViewShared {

    ///////////////////////////////////////////////////
    // Result listener
    ///////////////////////////////////////////////////

    protected var deliveredResult = false
    /**
     * Stays null without a listening host or target, and results are then dropped.
     */
    private var resultListener: DialogResultListener? = null
    /**
     * Stays -1 unless set by setTargetFragment or withRequestCode.
     */
    private var requestCode = -1

    companion object {
        /** The result of the dialog is neutral.  */
        const val RESULT_NEUTRAL: Int = 0
        /** The result of the dialog is positive.  */
        const val RESULT_POSITIVE: Int = +1
        /** The result of the dialog is OK.  */
        const val RESULT_OK: Int = 2
        /** The result of the dialog is negative.  */
        const val RESULT_NEGATIVE: Int = -1
        /** The result of the dialog is cancelled.  */
        const val RESULT_CANCELED: Int = -2
    }

    /**
     * Communication interface between the [BaseDialogFragment] and the caller (target fragment)
     */
    interface DialogResultListener {

        /**
         * Result from [BaseDialogFragment] is delivered through this method.
         * @param requestCode Request code
         * @param result
         *  * [BaseDialogFragment.RESULT_NEGATIVE]
         *  * [BaseDialogFragment.RESULT_NEUTRAL]
         *  * [BaseDialogFragment.RESULT_POSITIVE]
         *  * [BaseDialogFragment.RESULT_OK]
         *  * [BaseDialogFragment.RESULT_CANCELED]
         * @param extras [Bundle] with undetermined data
         */
        fun onDialogResult(requestCode: Int, result: Int, extras: Bundle?)

        /**
         * The default does nothing, so implementers may override only onDialogResult. Both methods
         * get the same arguments in a single delivery.
         */
        fun onDialogResultBased(requestCode: Int, result: Int, extras: Bundle?) {
            // default empty implementation
        }
    }

    ///////////////////////////////////////////////////
    // Base methods
    ///////////////////////////////////////////////////

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Unlike the bottom sheet, this does not overwrite a listener already set, so a target
        // fragment set before attach keeps priority over the host.
        if (context is DialogResultListener && resultListener == null) {
            resultListener = context
        }
    }

    override fun setTargetFragment(fragment: Fragment?, requestCode: Int) {
        super.setTargetFragment(fragment, requestCode)
        this.requestCode = requestCode
        // A target fragment that implements the listener always replaces the current one,
        // including one taken from the host.
        if (fragment is DialogResultListener) {
            resultListener = fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initializeInjector()
    }

    override fun onDestroy() {
        super.onDestroy()
        viewDisposable?.dispose()
        viewDisposable = null
        destroyInjector()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // This routes through dismissWithResult, which can be overridden, and the one-shot flag
        // keeps the listener from getting a second cancel from dismiss.
        dismissWithResult(RESULT_CANCELED)
    }

    /**
     * Before show dialog call this method to identificate result listener!
     * @param requestCode
     */
    fun withRequestCode(requestCode: Int) {
        this.requestCode = requestCode
    }

    override fun dismiss() {
        // This reports RESULT_CANCELED only if no result was sent before. It runs before
        // super.dismiss so the listener is told before removal.
        deliverResult(RESULT_CANCELED, null)
        super.dismiss()
    }

    /**
     * This is open for subclasses, and the result is delivered before dismiss so the later cancel
     * is ignored.
     */
    open fun dismissWithResult(result: Int, extras: Bundle? = null) {
        deliverResult(result, extras)
        dismiss()
    }

    fun dismissWithoutResult() {
        // This skips the overridden dismiss, so nothing is delivered now. The flag stays false, so
        // a later cancel or dismiss can still deliver.
        super.dismiss()
    }

    /**
     * Send the result to the parent fragment which implements the [DialogResultListener].
     * If already deliveres, do not do anything.
     * @param result Result from the dialog.
     * @param extras Bundle with the other result data.
     */
    private fun deliverResult(result: Int, extras: Bundle?) {
        // The flag is protected and never reset here, so only a subclass can allow another
        // delivery.
        if (!deliveredResult) {
            resultListener?.onDialogResult(requestCode, result, extras)
            resultListener?.onDialogResultBased(requestCode, result, extras)
            deliveredResult = true
        }
    }

    ///////////////////////////////////////////////////
    // RxJava
    ///////////////////////////////////////////////////

    override var viewDisposable: CompositeDisposable? = null

    override fun disposeWithView(body: () -> Disposable) {
        // The container is created lazily. After onDestroy, new subscriptions go into a fresh
        // container that nothing disposes.
        if (viewDisposable == null) {
            viewDisposable = CompositeDisposable()
        }
        viewDisposable?.add(body())
    }

    ///////////////////////////////////////////////////
    // Kodein
    ///////////////////////////////////////////////////

    /**
     * [KodeinInjector] provider.
     */
    override val injector: KodeinInjector = KodeinInjector()

    override val kodeinScope: AndroidScope<DialogFragment>
        get() = androidDialogFragmentScope as AndroidScope<DialogFragment>

    override fun initializeInjector() {
        val fragmentModule = Kodein.Module {
            // provide the DialogFragment
            bind<DialogFragment>() with instance(kodeinComponent)
        }

        val kodein = Kodein {
            // Bindings from the application graph may be overridden by the local module.
            extend(kodeinComponent.appKodein(), true)
            import(fragmentModule, true)
        }
        // Injection happens in onCreate, so injected values are not available before then.
        injector.inject(kodein)
    }
}
