/*
 * Hosts the sync screen. It ignores every UI model and swallows the back button, so the user can't
 * leave it. It finishes only when a new intent carrying the stop extra reaches this running
 * instance.
 */
package cz.callario.driver.ui.sync

import android.content.Intent

import com.github.salomonbrys.kodein.instance

import cz.callario.driver.R
import cz.callario.driver.ui.base.telnebex.BaseModelActivity

import org.telnebex.presenter.PresenterFactory

class SyncActivity : BaseModelActivity<SyncUiModel, SyncPresenter>() {

    override val layoutResourceId = R.layout.activity_sync

    override val presenterClass: Class<SyncPresenter> = SyncPresenter::class.java

    /**
     * The presenter factory is resolved lazily from the Kodein container.
     */
    override val presenterFactory by instance<PresenterFactory<SyncPresenter>>()

    override fun onUiModel(uiModel: SyncUiModel) = Unit

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Only the presence of the extra is checked, and its value is ignored.
        if (intent.hasExtra(EXTRA_STOP)) {
            finish()
        }
    }

    override fun onBackPressed() = Unit

    companion object {

        const val EXTRA_STOP = "stop"

    }

}
