/*
 * An Action carrying a nullable Realm query result of Supplier objects.
 */
package cz.callario.driver.ui.premiseedit.overview

import cz.callario.driver.datamodel.persisted.remote.Supplier
import io.realm.RealmResults
import org.telnebex.presenter.model.Action

internal data class UpdateSuppliers(
        val suppliers: RealmResults<Supplier>?
) : Action
