/*
 * Hosts either the login or the daily pickups fragment in vContent, chosen by
 * MainUiModel.authorized in onUiModel, and keeps the options menu and a sync timeout error dialog
 * in step with the same model. The authorized field remembers the previous value, so a drop from
 * true to false recreates the activity and any other change rebuilds the menu. Menu choices and
 * the dialog result are turned into dispatched events.
 */
package cz.callario.driver.ui.main

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem


import com.github.salomonbrys.kodein.instance

import cz.callario.driver.R
import cz.callario.driver.ui.base.common.BaseDialogFragment
import cz.callario.driver.ui.base.telnebex.BaseModelActivity
import cz.callario.driver.ui.dialog.SimpleErrorDialog
import cz.callario.driver.ui.main.dailypickups.DailyPickupsFragment

import cz.callario.driver.ui.main.info.AppInfoActivity
import cz.callario.driver.ui.main.login.LoginFragment
import cz.callario.driver.ui.util.updateDialogVisibility

import org.telnebex.presenter.PresenterFactory

import java.net.SocketTimeoutException
import java.util.concurrent.TimeoutException

/**
 * Launcher: shows the login while there is no session and the daily pickups once logged in.
 */
class MainActivity : BaseModelActivity<MainUiModel, MainPresenter>(), BaseDialogFragment.DialogResultListener {

    override val layoutResourceId = R.layout.activity_main

    override val menuResource = R.menu.activity_main

    override val presenterClass: Class<MainPresenter> = MainPresenter::class.java

    override val presenterFactory by instance<PresenterFactory<MainPresenter>>()

    /**
     * Starts false, so the first authorized model rebuilds the menu and puts in the pickups
     * fragment.
     */
    private var authorized = false

    override fun onUiModel(uiModel: MainUiModel) {
        // A logout (the presenter's RefreshActivity follows it) starts the screen afresh
        if (authorized && !uiModel.authorized) {
            authorized = false
            recreate()
            return
        }
        // The menu depends on authorized, so a change makes onCreateOptionsMenu run again with the
        // new value.
        if (authorized != uiModel.authorized) invalidateOptionsMenu()
        authorized = uiModel.authorized
        val tag = if (authorized) TAG_DAILY_PICKUPS else TAG_LOGIN
        // A fragment is added only when none with that tag exists, so repeated models, or a
        // fragment restored after recreation, do not add another instance.
        if (supportFragmentManager.findFragmentByTag(tag) == null) {
            replaceViewWithFragment(R.id.vContent, if (authorized) DailyPickupsFragment() else LoginFragment(), tag)
        }

        val throwable = uiModel.syncState?.throwable
        // Only a socket or general timeout shows the dialog; any other error, or a null syncState,
        // hides it.
        val timeout = throwable is SocketTimeoutException || throwable is TimeoutException
        supportFragmentManager.updateDialogVisibility(TAG_TIMEOUT_DIALOG, timeout) {
            // The request code lets onDialogResult tell this dialog's result apart.
            SimpleErrorDialog.create(this, R.string.dialog_message_sync_timeout)
                    .apply { withRequestCode(REQUEST_TIMEOUT_DIALOG) }
        }
    }

    /**
     * Logout is offered only while logged in; the daily pickups fragment adds its sync action.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Returning false shows no menu at all while not authorized.
        if (!authorized) return false
        super.onCreateOptionsMenu(menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.aLogout) {
            dispatch(LogoutRequestedUiEvent)
            return true
        }
        if (item.itemId == R.id.aAppInfo) {
            Intent(this, AppInfoActivity::class.java).thenStartActivity()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDialogResult(requestCode: Int, result: Int, extras: Bundle?) {
        // Any result of the timeout dialog, OK or cancel, dispatches CloseTimeoutDialog; other
        // request codes are ignored.
        if (requestCode == REQUEST_TIMEOUT_DIALOG) dispatch(CloseTimeoutDialog)
    }

    companion object {
        private const val TAG_LOGIN = "login"
        private const val TAG_DAILY_PICKUPS = "daily_pickups"
        private const val TAG_TIMEOUT_DIALOG = "sync_timeout_dialog"
        private const val REQUEST_TIMEOUT_DIALOG = 3001
    }
}
