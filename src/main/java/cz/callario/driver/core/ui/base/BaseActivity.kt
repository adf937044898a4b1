package cz.callario.driver.core.ui.base

import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.os.Bundle
import android.view.MenuItem
import androidx.annotation.CallSuper
import androidx.annotation.LayoutRes
import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProviders
import com.github.salomonbrys.kodein.android.KodeinAppCompatActivity

/**
 * Base class for all activities. Handles all the basic logic
 * related to low level stuff. So basically it initializes view model,
 * handles listeners and other presentation code.
 */
abstract class BaseActivity<VM: BaseViewModel> : KodeinAppCompatActivity() {

    lateinit var viewModel: VM

    /**
     * Each activity must specify viewModel that it will be using.
     */
    abstract fun getViewModelClass(): Class<VM>

    /**
     * Each activity must have it's layout resource id specified.
     * That is used for inflating correct xml view and it's content.
     * @return xml layout resource id.
     */
    @LayoutRes
    abstract fun getLayoutResourceId(): Int

    open fun initArguments(params: Bundle) {
        // Override in case of arguments needed
    }

    /**
     * Called when needs to initialize listeners.
     */
    abstract fun initListeners()

    /**
     * Called when needs to initialize observers of LiveData from VM.
     */
    abstract fun initObservers()

    open val toolbar : Toolbar? = null

    open fun setupActionBar(actionBar: ActionBar) {
        // Override in case of actionbar handling
    }

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is inflated before anything else, so subclass listeners and the toolbar
        // getter can find their views.
        setContentView(getLayoutResourceId())

        requestedOrientation = SCREEN_ORIENTATION_PORTRAIT

        // Must run before initArguments, because argument handling may write into the view model.
        viewModel = ViewModelProviders.of(this).get(getViewModelClass())

        // initArguments is skipped entirely when the activity was started without extras.
        intent.extras?.let {
            initArguments(it)
        }

        // Runs after arguments are applied, so the view model starts with them.
        viewModel.initViewModel()

        // Action bar setup happens only for activities that override toolbar; setSupportActionBar
        // makes supportActionBar non-null, so the error is not expected here.
        if (toolbar != null) {
            setSupportActionBar(toolbar)
            setupActionBar(supportActionBar ?: error("Required value was null."))
        }

        // Listeners and observers come last, once the view model and action bar are ready.
        initListeners()
        initObservers()
    }

    @CallSuper
    override fun onDestroy() {
        // Disposables are cleared on every destroy, including configuration changes, even though
        // the view model itself survives those.
        viewModel.onViewModelDestroy()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean = when (item?.itemId) {
        // The toolbar home arrow behaves like the system back button.
        android.R.id.home -> {
            onBackPressed()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }
}
