/*
 * Carries at most one Realm object, its Realm and a loading flag.
 */
package cz.callario.driver.model.data.model

import io.realm.Realm
import io.realm.RealmObject

data class SingleQueryResult<T : RealmObject>(
        val inProgress: Boolean,
        val result: T?,
        val realm: Realm
) {

    /**
     * Returns null both when nothing was found and when the object is no longer valid, for example
     * after it was deleted.
     */
    fun validResult(): T? = result?.takeIf { it.isValid }
}
