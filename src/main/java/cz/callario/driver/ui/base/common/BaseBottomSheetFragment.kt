package cz.callario.driver.ui.base.common

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.KodeinInjector
import com.github.salomonbrys.kodein.android.AndroidInjector
import com.github.salomonbrys.kodein.android.AndroidScope
import com.github.salomonbrys.kodein.android.appKodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import cz.callario.driver.inject.scope.androidDialogFragmentScope
import cz.callario.driver.ui.base.common.utils.BaseViewShared
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import androidx.fragment.app.DialogFragment

/**
 * Base bottom sheet dialog in Material Design 'Bottom sheet' style.
 *
 * You can set parent fragment which implements [BottomSheetResultListener] interface to
 * communicate with it.
 */
abstract class BaseBottomSheetFragment : BottomSheetDialogFragment(), AndroidInjector<DialogFragment, AndroidScope<in DialogFragment>>, BaseViewShared {

    ///////////////////////////////////////////////////
    // Result listener
    ///////////////////////////////////////////////////

    private var deliveredResult = false
    /**
     * Stays null when neither the host context nor the target fragment implements the listener,
     * and then results are silently dropped.
     */
    private var resultListener: BottomSheetResultListener? = null
    /**
     * Stays -1 unless setTargetFragment or withRequestCode sets it, and it is passed to the
     * listener unchanged.
     */
    private var requestCode = -1

    companion object {
        /** The result of the dialog is positive.  */
        const val RESULT_POSITIVE: Int = +1
        /** The result of the dialog is negative.  */
        const val RESULT_NEGATIVE: Int = 0
        /** The result of the dialog is cancelled.  */
        const val RESULT_CANCELED: Int = -1
    }

    /**
     * Communication interface between the [BaseBottomSheetFragment] and the caller.
     */
    interface BottomSheetResultListener {

        /**
         * Result from [BaseBottomSheetFragment] is delivered through this method.
         * @param requestCode Request code
         * @param result
         *  * [.RESULT_CANCELED]
         *  * [.RESULT_POSITIVE]
         *  * [.RESULT_NEGATIVE]
         * @param extras [Bundle] with undetermined data
         */
        fun onBottomSheetResult(requestCode: Int, result: Int, extras: Bundle?)
    }

    ///////////////////////////////////////////////////
    // Base methods
    ///////////////////////////////////////////////////

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is BottomSheetResultListener && targetFragment !is BottomSheetResultListener) {
            resultListener = context
        }
    }

    override fun setTargetFragment(fragment: Fragment?, requestCode: Int) {
        super.setTargetFragment(fragment, requestCode)
        this.requestCode = requestCode
        // A target fragment that implements the listener replaces one taken from the host in
        // onAttach, so the target wins whichever is set last.
        if (fragment is BottomSheetResultListener) {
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
        // Cancelling goes through dismissWithResult, which calls dismiss, and the one-shot flag
        // stops a second cancel result.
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
        // This runs before super.dismiss so the listener hears of the close before the dialog is
        // removed. After an explicit result the flag makes this call do nothing, and a plain
        // dismiss reports RESULT_CANCELED.
        deliverResult(RESULT_CANCELED, null)
        super.dismiss()
    }

    /**
     * The result is delivered first, so the cancel result sent later from dismiss is swallowed by
     * the flag.
     */
    protected fun dismissWithResult(result: Int, extras: Bundle? = null) {
        deliverResult(result, extras)
        dismiss()
    }

    /**
     * Send the result to the parent fragment which implements the [BottomSheetResultListener].
     * If already deliveres, do not do anything.
     * @param result Result from the dialog.
     * @param extras Bundle with the other result data.
     */
    private fun deliverResult(result: Int, extras: Bundle?) {
        // The flag is never reset, so each instance reports at most one result. The flag is set
        // even when no listener exists.
        if (!deliveredResult) {
            resultListener?.onBottomSheetResult(requestCode, result, extras)
            deliveredResult = true
        }
    }

    ///////////////////////////////////////////////////
    // RxJava
    ///////////////////////////////////////////////////

    override var viewDisposable: CompositeDisposable? = null

    override fun disposeWithView(body: () -> Disposable) {
        // The container is created lazily. After onDestroy nulls it, a later call makes a fresh
        // one that nothing disposes.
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
            // The second argument allows overriding bindings from the application graph.
            extend(kodeinComponent.appKodein(), true)
            import(fragmentModule, true)
        }
        // This runs from onCreate, so injected values are not ready before then.
        injector.inject(kodein)
    }
}
