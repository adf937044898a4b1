/*
 * Base activity that sets up layout, toolbar, deeplinks, portrait orientation, status bar color
 * and action logging in onCreate, driven by values subclasses override. Rx subscriptions passed to
 * disposeWithView are collected in one composite, created on first use and disposed in onDestroy.
 * The fragment and intent helpers are thin wrappers over the fragment manager and startActivity.
 */
package cz.callario.driver.ui.base.common

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.Menu
import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.github.salomonbrys.kodein.android.KodeinAppCompatActivity
import com.github.salomonbrys.kodein.instance
import cz.callario.driver.R
import cz.callario.driver.logger.system.ActionsLogger
import cz.callario.driver.ui.base.common.utils.BaseLayoutView
import cz.callario.driver.ui.base.common.utils.BaseViewShared
import cz.callario.driver.ui.base.common.utils.DeeplinkSupportedView
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import android.content.Intent

abstract class BaseActivity : KodeinAppCompatActivity(), BaseViewShared, BaseLayoutView, DeeplinkSupportedView {
    /**
     * A value of -1 means no options menu, and onCreateOptionsMenu then defers to the superclass.
     */
    override val menuResource: Int = -1

    override var viewDisposable: CompositeDisposable? = null

    open val toolbar: Toolbar? = null

    private val actionsLogger by injector.instance<ActionsLogger>()

    open fun setupActionBar(actionBar: ActionBar) {
    }

    @SuppressLint("MissingSuperCall")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A layoutResourceId of -1 skips setContentView, so no content view is set here.
        if (layoutResourceId != -1) setContentView(layoutResourceId)

        toolbar?.also {toolbar ->
            setSupportActionBar(toolbar)
            // After setSupportActionBar the support action bar is expected to exist; checkNotNull
            // throws IllegalStateException if it is null, before setupActionBar runs.
            checkNotNull(supportActionBar).also {
                setupActionBar(it)
            }
        }

        // Only on a fresh start, so recreation from saved state does not handle the same launch
        // intent a second time; onNewIntent covers intents that arrive later.
        if (savedInstanceState == null) processDeeplinks(intent)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        window.statusBarColor = ContextCompat.getColor(this, R.color.status_bar_color)

        // Log interactions with buttons and text inputs
        actionsLogger.logButtons(window.decorView, lifecycleScope)
        actionsLogger.logEditTexts(window.decorView, lifecycleScope)

    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        processDeeplinks(intent)
    }

    @SuppressLint("MissingSuperCall")
    override fun onDestroy() {
        super.onDestroy()
        viewDisposable?.dispose()
        // Nulling the field lets a later disposeWithView build a fresh composite, since a disposed
        // CompositeDisposable immediately disposes anything added to it.
        viewDisposable = null
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        return if (menuResource != -1) {
            menuInflater.inflate(menuResource, menu)
            true
        } else {
            super.onCreateOptionsMenu(menu)
        }
    }

    override fun disposeWithView(body: () -> Disposable) {
        if (viewDisposable == null) viewDisposable = CompositeDisposable()
        viewDisposable?.add(body())
    }


    protected fun replaceViewWithFragment(
        viewId: Int = android.R.id.content,
        fragment: Fragment,
        tag: String? = null,
        executeImmediately: Boolean = false,
        addToBackstack: Boolean = false
    ) {
        supportFragmentManager.run {
            beginTransaction().apply {
                replace(viewId, fragment, tag)
                if (addToBackstack) addToBackStack(null)
                commit()
            }
            // Executing pending transactions makes the replacement take effect before this
            // returns, instead of on a later main-thread pass.
            if (executeImmediately) executePendingTransactions()
        }
    }

    protected fun Intent.thenStartActivity() {
        startActivity(this)
    }

    protected fun Intent.thenStartActivityForResult(requestCode: Int) {
        startActivityForResult(this, requestCode)
    }


}
