/*
 * Realm-persisted signer keyed by a string id, with optional names. createWithId builds an
 * unmanaged instance with only the id set.
 */
package cz.callario.driver.datamodel.persisted.remote

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class PremiseContactSigner : RealmObject() {

	@Suppress("PropertyName")
	@PrimaryKey
	var id: String = ""
	var firstName: String? = null
	var lastName: String? = null

	companion object {
		const val FIELD_ID = "id"

		fun createWithId(id: String): PremiseContactSigner {
			val signer = PremiseContactSigner()
			signer.id = id
			return signer
		}
	}

}
