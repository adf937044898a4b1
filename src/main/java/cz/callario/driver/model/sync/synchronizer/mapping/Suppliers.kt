/*
 * Applies server supplier records to local Supplier rows, keyed by id. Records marked deleted
 * remove the matching row if one exists. Other records create the row when it is missing. They
 * then overwrite its name, address, company numbers and bank account. A later record in the list
 * for the same id wins. Must run inside a Realm write transaction.
 */
package cz.callario.driver.model.sync.synchronizer.mapping

import cz.callario.driver.datamodel.persisted.remote.Supplier
import cz.callario.driver.model.data.db.findSupplier
import cz.callario.driver.model.net.model.dispecer_v1.DispecerSupplier
import io.realm.Realm
import timber.log.Timber

/* ############################ SUPPLIERS ################################### */

internal fun Realm.persistSuppliers(suppliers: List<DispecerSupplier>) {
    suppliers.forEach { supplier ->
        if (supplier.deleted == true) {
            // delete supplier
            Timber.v("persistSuppliers() - deleting '${supplier.id}'")
            // Deleting an id that is not stored does nothing, because the lookup returns null.
            this.findSupplier(supplier.id)?.deleteFromRealm()
        } else {
            // non-deleted supplier - create or update
            val localSupplier =
                this.findSupplier(supplier.id) ?: this.createObject(
                    Supplier::class.java,
                    supplier.id
                )

            with(localSupplier) {
                // Every field is assigned whatever value the server sent, so no stored value
                // survives an update, even one the server left empty.
                supplier.name.let { this.name = it }
                supplier.street.let { this.street = it }
                supplier.city.let { this.city = it }
                supplier.postcode.let { this.postcode = it }
                supplier.ico.let { this.ico = it }
                supplier.dic.let { this.dic = it }
                supplier.bankAccount.let { this.bankAccount = it }
                supplier.carrierCompanyNo.let { this.carrierCompanyNo = it }
                supplier.receiverCompanyNo.let { this.receiverCompanyNo = it }
                supplier.receiverEupNo.let { this.receiverEupNo = it }
            }
        }
    }
}
