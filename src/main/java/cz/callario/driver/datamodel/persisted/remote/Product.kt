/*
 * Realm-persisted product whose identity rests on id alone. equals and hashCode compare only id,
 * so a justId placeholder matches the full record in sets and maps.
 */
package cz.callario.driver.datamodel.persisted.remote

import io.realm.RealmObject
import io.realm.annotations.Ignore
import io.realm.annotations.PrimaryKey

import java.io.Serializable

open class Product : RealmObject(), Serializable, Cloneable {

	@PrimaryKey
	var id: Long = -1
	var name: String? = null
	var shortName: String? = null
	var unit: String? = null
	var vat: Float? = null
	var direction: Int? = null
	var defaultPrice: String? = null
	var packageSize: Int? = null
	var container: Int? = null
	var order: Int? = null

	/**
	 * Ignored by Realm and never persisted; justId sets it to true to mark an id-only instance.
	 */
	@Ignore
	var idContainer: Boolean = false

	override fun equals(other: Any?): Boolean {
		return if (this === other) {
			true
		} else if (other?.javaClass != this.javaClass) {
			false
		} else {
			(other as Product).id == this.id
		}
	}

	override fun hashCode(): Int {
		return this.id.hashCode()
	}

	override fun toString(): String {
		return this.name ?: ""
	}

	/**
	 * Public shallow copy through Object.clone; the caller must cast the returned Any back to
	 * Product.
	 */
	public override fun clone(): Any {
		return super.clone()
	}

	companion object {
		const val IS_CONTAINER = 1
		const val DIRECTION_NONE = 0
		const val DIRECTION_BUYOUT = 1
		const val DIRECTION_SELL = 2
		const val FIELD_ID = "id"
		const val FIELD_CONTAINER = "container"
		const val FIELD_DIRECTION = "direction"
		const val FIELD_NAME = "name"

		fun justId(id: Long): Product {
			return Product().apply {
				this.id = id
				this.idContainer = true
			}
		}
	}

}
