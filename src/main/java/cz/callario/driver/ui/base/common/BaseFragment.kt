/*
 * Shared fragment base: the view is inflated from layoutResourceId, and the options menu from
 * menuResource unless it is BaseView.NO_MENU. An optional toolbar becomes the host activity's
 * action bar, and the view's buttons and edit texts go to the injected actions logger under the
 * lifecycle scope. Subscriptions added through disposeWithView collect in viewDisposable, which
 * onDestroyView disposes and clears.
 */
package cz.callario.driver.ui.base.common

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope

import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.android.KodeinSupportFragment

import cz.callario.driver.logger.system.ActionsLogger
import cz.callario.driver.ui.base.common.utils.BaseLayoutView
import cz.callario.driver.ui.base.common.utils.BaseViewShared

import io.reactivex.disposables.CompositeDisposable

import org.jetbrains.anko.bundleOf

abstract class BaseFragment : KodeinSupportFragment(), BaseViewShared, BaseLayoutView {

    private val actionsLogger: ActionsLogger by instance()

    override var viewDisposable: CompositeDisposable? = null

    open val toolbar: Toolbar? = null

    override val menuResource: Int = BaseView.NO_MENU

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // compose correct menu
        if (menuResource != BaseView.NO_MENU) {
            setHasOptionsMenu(true)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(layoutResourceId, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (toolbar != null) {
            (context as AppCompatActivity).run {
                setSupportActionBar(toolbar)
                setupActionBar(checkNotNull(supportActionBar))
            }
        }

        actionsLogger.logButtons(view, lifecycleScope)
        actionsLogger.logEditTexts(view, lifecycleScope)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewDisposable?.dispose()
        // Clearing the reference lets disposeWithView create a fresh composite for the next view,
        // because a disposed composite disposes anything added to it later.
        viewDisposable = null
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        if (menuResource != BaseView.NO_MENU) {
            inflater.inflate(menuResource, menu)
        }
    }

    open fun setupActionBar(actionBar: ActionBar) {}

    protected fun Intent.thenStartActivity() = startActivity(this)

    protected fun Intent.thenStartActivityForResult(requestCode: Int) = startActivityForResult(this, requestCode)

    protected fun updateArguments(updater: (Bundle) -> Unit) {
        // Assigning the bundle back matters when there were no arguments and a new empty bundle
        // was made.
        val arguments = this.arguments ?: bundleOf()
        updater.invoke(arguments)
        this.arguments = arguments
    }
}
