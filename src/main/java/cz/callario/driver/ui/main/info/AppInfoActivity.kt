/*
 * Fills the info screen from each AppInfoUiModel and wires three controls. The timeout switch
 * dispatches EnableTimeoutTest with its new checked state. "Send log" calls the presenter's
 * sendSentryLog directly, without a ui event. The signature button opens SignaturesActivity. The
 * switch and the signature button are GONE unless the model allows them.
 */
package cz.callario.driver.ui.main.info

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat

import com.github.salomonbrys.kodein.instance

import cz.callario.driver.R
import cz.callario.driver.signatures.system.SignaturesActivity
import cz.callario.driver.ui.base.telnebex.BaseModelActivity

import org.telnebex.presenter.PresenterFactory

/**
 * App info, opened from the launcher activity's menu: the app, the logged driver and the server;
 * the timeout test when the developer options are allowed; "send log"; the driver's signature when
 * signatures are allowed.
 */
class AppInfoActivity : BaseModelActivity<AppInfoUiModel, AppInfoPresenter>() {

    override val layoutResourceId = R.layout.activity_app_info

    override val presenterClass: Class<AppInfoPresenter> = AppInfoPresenter::class.java

    override val presenterFactory by instance<PresenterFactory<AppInfoPresenter>>()

    /**
     * lazy, so the view is looked up once, on first use after the layout is set.
     */
    private val timeoutTest by lazy { findViewById<SwitchCompat>(R.id.vTimeoutTest) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A click listener rather than a checked-change listener, so setting isChecked in
        // onUiModel does not dispatch again.
        timeoutTest.setOnClickListener { dispatch(EnableTimeoutTest(timeoutTest.isChecked)) }
        findViewById<Button>(R.id.vSendLog).setOnClickListener { presenter.sendSentryLog() }
        findViewById<Button>(R.id.vSignature).setOnClickListener { startActivity(Intent(this, SignaturesActivity::class.java)) }
    }

    override fun onUiModel(uiModel: AppInfoUiModel) {
        // 0 is the model's default. The name view is left as is until a real resource id arrives.
        if (uiModel.appNameResId != 0) findViewById<TextView>(R.id.vAppName).setText(uiModel.appNameResId)
        findViewById<TextView>(R.id.vAppVersion).text = getString(R.string.app_info_version, uiModel.appVersion.orEmpty())
        findViewById<TextView>(R.id.vAppLocalization).text = getString(R.string.app_info_country, uiModel.appLocalization.orEmpty())
        // A null name or id is put into the format as empty text.
        findViewById<TextView>(R.id.vDriver).text = getString(R.string.app_info_driver, uiModel.driverName.orEmpty(), uiModel.driverId?.toString().orEmpty())
        findViewById<TextView>(R.id.vServerAddress).text = getString(R.string.app_info_server, uiModel.driverServerAddress.orEmpty())
        timeoutTest.visibility = if (uiModel.allowDeveloperOptions) View.VISIBLE else View.GONE
        timeoutTest.isChecked = uiModel.timeoutTestEnabled
        findViewById<View>(R.id.vSignature).visibility = if (uiModel.allowSignatures) View.VISIBLE else View.GONE
    }
}
