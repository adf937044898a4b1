package cz.callario.driver.core.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

/**
 * Base class for all fragments. Handles all the basic logic
 * related to low level stuff. So basically it initializes view model,
 * handles listeners and other presentation code.
 */
abstract class BaseFragment<VM: BaseViewModel> : Fragment() {

    /**
     * Each fragment must specify viewModel that he will be using.
     */
    abstract fun getViewModelClass(): Class<VM>

    /**
     * Each fragment must have it's layout resource id specified.
     * That is used for inflating correct xml view and it's content.
     * @return xml layout resource id.
     */
    @LayoutRes
    abstract fun getLayoutResourceId(): Int

    /**
     * Assigned in onStart, not onCreate, so it cannot be touched before the first onStart.
     */
    lateinit var viewModel: VM

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutResourceId(), container, false)
    }

    override fun onStart() {
        super.onStart()
        // Setup repeats on every start, re-running initViewModel and re-adding listeners and
        // observers each time the fragment becomes visible.
        init()
    }

    override fun onStop() {
        // Pairs with the init in onStart: the view model's subscriptions are cleared and added
        // again on the next start.
        viewModel.onViewModelDestroy()
        super.onStop()
    }

    private fun init() {
        viewModel = ViewModelProviders.of(this).get(getViewModelClass())

        initArguments()
        viewModel.initViewModel()

        initListeners()
        initObservers()
    }

    /**
     * Called when needs to initialize listeners.
     */
    abstract fun initListeners()

    /**
     * Called when needs to initialize observers of LiveData from VM.
     */
    abstract fun initObservers()

    open fun initArguments() {
        // Override in case of arguments needed
    }
}
