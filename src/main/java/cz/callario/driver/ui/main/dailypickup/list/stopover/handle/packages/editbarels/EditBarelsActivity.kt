/*
 * On first creation the activity adds the scans fragment synchronously and configures it with the
 * scan type, the first bound product and a title; after recreation the fragment manager restores
 * it and the stored scans are not added again. The view model's delivery and product fill the
 * fragment's inputs once, as soon as both are present. Confirm passes the fragment's current
 * inputs with the type to the view model and then closes the screen.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.packages.editbarels

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer

import cz.callario.driver.R
import cz.callario.driver.config.ProductsConfig
import cz.callario.driver.core.ui.base.BaseActivity
import cz.callario.driver.datamodel.persisted.remote.Product
import cz.callario.driver.datamodel.persisted.remote.dailypickup.BarelScan
import cz.callario.driver.datamodel.persisted.remote.dailypickup.Delivery
import cz.callario.driver.logger.system.views.LoggableButton
import cz.callario.driver.qr.system.BarelsScansFragment
import cz.callario.driver.ui.base.common.BaseDialogFragment

/**
 * Barrel evidence of the open delivery: type 1 = full barrels (`qrScanFull`), type 2 = empty
 * barrels (`qrScanEmpty`). Shows the stored scans in a [BarelsScansFragment] and saves the inputs
 * back on confirm. The fragment's dialogs are shown on this activity, so their results come here
 * and are handed on to it.
 */
class EditBarelsActivity : BaseActivity<EditBarelsViewModel>(), BaseDialogFragment.DialogResultListener {

    companion object {
        private const val EXTRA_BAREL_SCAN_TYPE = "barel_scan_type"
        private const val TAG_BARELS_SCANS = "barels_scans_fragment"

        fun create(context: Context, type: Int): Intent =
            Intent(context, EditBarelsActivity::class.java).putExtra(EXTRA_BAREL_SCAN_TYPE, type)
    }

    /**
     * Set from the intent extra by initArguments.
     */
    private var barelScanType: Int = 0
    /**
     * Set once the stored scans have been added, and also on recreation, so they are never added a
     * second time.
     */
    private var scansShown = false

    private val barelsScansFragment: BarelsScansFragment
        get() = supportFragmentManager.findFragmentByTag(TAG_BARELS_SCANS) as BarelsScansFragment

    override fun getViewModelClass(): Class<EditBarelsViewModel> = EditBarelsViewModel::class.java

    override fun getLayoutResourceId(): Int = R.layout.activity_edit_barels

    override fun initArguments(params: Bundle) {
        barelScanType = params.getInt(EXTRA_BAREL_SCAN_TYPE)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.vBarelsScansContainer, BarelsScansFragment().apply {
                    barelScanType = this@EditBarelsActivity.barelScanType
                    // The product id is the second value of the first bound products pair; first()
                    // throws when that config is empty.
                    productId = ProductsConfig.bindedProducts.first().second
                    // Type 1 gets the full barrels title; any other type gets the empty barrels
                    // title.
                    titleStringResId = if (barelScanType == 1) R.string.activity_edit_barels_full_title
                    else R.string.activity_edit_barels_empty_title
                }, TAG_BARELS_SCANS)
                .commitNow()
        } else {
            scansShown = true
        }
    }

    override fun initListeners() {
        findViewById<LoggableButton>(R.id.vConfirmBarels).setOnClickListener {
            // Without a barcodes view an empty list is saved.
            viewModel.saveBarcodes(barelScanType, barelsScansFragment.getBarcodesView()?.getAllBarelScans() ?: emptyList())
            finish()
        }
    }

    override fun initObservers() {
        viewModel.deliveryAndProduct.observe(this, Observer<Pair<Delivery?, Product?>> { (delivery, product) ->
            if (!scansShown && delivery != null && product != null) {
                scansShown = true
                // The sold full barrels stay in the delivery whatever is saved here, so only the
                // others are offered for editing.
                val scans: List<BarelScan> = if (barelScanType == 1) delivery.qrScanFull.filter { it.status != BarelScan.STATUS_SOLD }
                else delivery.qrScanEmpty
                // Every listed scan becomes an input tied to the observed product.
                scans.forEach { barelsScansFragment.getBarcodesView()?.addBarcodeInput(1, it, product) }
            }
        })
    }

    override fun onDialogResult(requestCode: Int, result: Int, extras: Bundle?) {
        // Results are forwarded whatever their request code.
        barelsScansFragment.onDialogResult(requestCode, result, extras)
    }
}
