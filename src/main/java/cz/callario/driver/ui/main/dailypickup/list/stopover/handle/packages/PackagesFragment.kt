/*
 * Shows a stopover's barrel scans and product packages in two lists, both fed from the view
 * model's live data. Premise updates set the barrel count in the title. Buyouts give the barcode
 * rows their product details, and container products choose the package rows. Delivery updates
 * supply the scans and packages, and a "HANDLED" state locks editing. onStart shows or hides the
 * QR-related titles and buttons from remote config. The two adapters are fields, so the lists they
 * hold stay with the fragment instance while views attach to them.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.packages

import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cz.callario.driver.R
import cz.callario.driver.config.ProductsConfig
import cz.callario.driver.core.ui.base.BaseFragment
import cz.callario.driver.datamodel.persisted.remote.Premise
import cz.callario.driver.datamodel.persisted.remote.Product
import cz.callario.driver.datamodel.persisted.remote.dailypickup.Delivery
import cz.callario.driver.logger.system.views.LoggableButton
import cz.callario.driver.ui.main.dailypickup.list.stopover.handle.packages.editbarels.EditBarelsActivity
import cz.callario.driver.ui.main.dailypickup.list.stopover.handle.packages.editpackages.EditPackagesActivity
import cz.callario.driver.util.view.visible

class PackagesFragment : BaseFragment<PackagesViewModel>() {

    // adapters
    private val barcodesAdapter = BarcodesAdapter()
    /**
     * Its click listener is set in initListeners and reads adapter state when a row is tapped.
     */
    private val packagesAdapter = PackagesAdapter()

    override fun getLayoutResourceId(): Int =
        R.layout.fragment_handle_packages

    override fun getViewModelClass(): Class<PackagesViewModel> =
        PackagesViewModel::class.java

    override fun initListeners() {
        packagesAdapter.onPackageClickedListener = object : PackagesAdapter.OnPackageClickedListener {
            // This opens the edit form for the tapped product with its difference.
            override fun onPackageClicked(productId: Long, actualAmount: Int) {
                startActivity(
                    EditPackagesActivity.editPackageForm(
                        requireContext(),
                        productId,
                        actualAmount
                    )
                )
            }
        }

        requireView().findViewById<LoggableButton>(R.id.vButtonAddPackage).setOnClickListener {
            // Both buttons open the same activity and differ only in the integer passed.
            startActivity(EditBarelsActivity.create(requireContext(), 2))
        }

        requireView().findViewById<LoggableButton>(R.id.vButtonRemovePackage).setOnClickListener {
            startActivity(EditBarelsActivity.create(requireContext(), 1))
        }
    }

    override fun initObservers() {
        // Observers use the view lifecycle as owner, so they end with the view; each callback calls
        // requireView() and therefore depends on the view still existing.
        viewModel.premise.observe(viewLifecycleOwner, premiseObserver)
        // Buyouts reach only the barcode adapter, where they serve as the product lookup for scan
        // rows.
        viewModel.buyouts.observe(viewLifecycleOwner, buyoutsObserver)
        viewModel.containersProducts.observe(viewLifecycleOwner, containersProductsObserver)
        // Delivery updates both adapters, so scans and packages may arrive before or after their
        // products.
        viewModel.delivery.observe(viewLifecycleOwner, deliveryObserver)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // barcodes
        requireView().findViewById<RecyclerView>(R.id.vBarcodesList).run {
            adapter = barcodesAdapter

            layoutManager = LinearLayoutManager(
                this@PackagesFragment.context, LinearLayoutManager.VERTICAL, false
            )

            addItemDecoration(
                DividerItemDecoration(
                    this@PackagesFragment.context,
                    DividerItemDecoration.VERTICAL
                )
            )
        }

        // packages
        requireView().findViewById<RecyclerView>(R.id.vPackagesList).run {
            adapter = packagesAdapter

            layoutManager = LinearLayoutManager(
                this@PackagesFragment.context, LinearLayoutManager.VERTICAL, false
            )

            addItemDecoration(
                DividerItemDecoration(
                    this@PackagesFragment.context,
                    DividerItemDecoration.VERTICAL
                )
            )
        }
    }

    private val premiseObserver: Observer<Premise?> = object : Observer<Premise?> {
        override fun onChanged(premise: Premise?) {
            // A null premise sets null text, which leaves the title empty.
            requireView().findViewById<TextView>(R.id.vBarcodesTitle).text =
                premise?.let {
                    // The count is the size of the premise's qrDisp, not the number of scan rows
                    // shown.
                    getString(R.string.packages_barels_in_evidence, it.qrDisp.size)
                }
        }

    }

    private val buyoutsObserver: Observer<List<Product>?> = object : Observer<List<Product>?> {
        override fun onChanged(buyouts: List<Product>?) {
            barcodesAdapter.update(products = buyouts)
        }
    }

    private val containersProductsObserver: Observer<List<Product>> = object : Observer<List<Product>> {
        override fun onChanged(products: List<Product>) {
            // hide the 50 l barrel product when QR codes are allowed
            val shownProducts = if (viewModel.remoteConfigData.allowQrCodes) {
                products.filter {
                    it.id != ProductsConfig.barel50lProductId
                }
            } else {
                products
            }
            packagesAdapter.update(products = shownProducts)
        }
    }

    private val deliveryObserver: Observer<Delivery?> = object : Observer<Delivery?> {
        override fun onChanged(delivery: Delivery?) {
            // A null delivery leaves both lists and the buttons unchanged.
            delivery?.let {
                barcodesAdapter.update(barelScans = it.qrScanEmpty)
                packagesAdapter.update(packages = it.packagesInPremise)
                // Rows are clickable only while the delivery is not "HANDLED".
                packagesAdapter.updateEditable(it.state != "HANDLED")

                // The buttons are only disabled here. Nothing in this file enables them again.
                if (it.state == "HANDLED") {
                    requireView().findViewById<LoggableButton>(R.id.vButtonAddPackage).isEnabled =
                        false
                    requireView().findViewById<LoggableButton>(R.id.vButtonRemovePackage).isEnabled =
                        false
                }
            }
        }
    }

    /**
     * This runs each time the fragment starts, so visibility follows the current remote config
     * value, independently of the observers.
     */
    override fun onStart() {
        super.onStart()

        val allowQrCodes = viewModel.remoteConfigData.allowQrCodes

        requireView().findViewById<TextView>(R.id.vBarcodesTitle).visible = allowQrCodes
        // The packages title is tied to the same flag as the barcode title, so it is hidden
        // whenever QR codes are not allowed.
        requireView().findViewById<TextView>(R.id.vPackagesTitle).visible = allowQrCodes
        requireView().findViewById<LoggableButton>(R.id.vButtonAddPackage).visible = allowQrCodes
        requireView().findViewById<LoggableButton>(R.id.vButtonRemovePackage).visible = allowQrCodes
    }
}
