/*
 * Pairs live RealmResults with the Realm that produced them and a flag for unfinished loading.
 */
package cz.callario.driver.model.data.model

import io.realm.Realm
import io.realm.RealmObject
import io.realm.RealmResults

data class QueryResult<T : RealmObject>(
        val inProgress: Boolean,
        val result: RealmResults<T>,
        val realm: Realm
)
