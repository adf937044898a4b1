/*
 * Saves, reads and deletes the stored User in Realm, running every write inside a DatabaseManager
 * transaction and handing reads out as detached copies wrapped in Result.
 */
package cz.callario.driver.model.data.db

import com.github.salomonbrys.kodein.instance
import cz.callario.driver.datamodel.persisted.User
import cz.callario.driver.inject.injected.Injected
import cz.callario.driver.model.data.DatabaseManager
import cz.callario.driver.model.generic.datamodel.Result
import cz.callario.driver.util.utcMillis
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.realm.kotlin.where

class Users : Injected() {
    private val database: DatabaseManager by instance()

    fun saveUser(user: User): Completable =
        database.executeTransaction { realm ->
            realm.copyToRealmOrUpdate(user)
        }

    /**
     * Takes the first finished emission of observeCurrentUser, so a missing user arrives as
     * Result.none rather than as an error.
     */
    fun getCurrentUser(): Single<Result<User>> =
        observeCurrentUser().firstOrError()

    fun observeCurrentUser(): Observable<Result<User>> =
        database.querySingleOperation { it.where<User>() }
            .filter { !it.inProgress }
            .map { (_, user, realm) ->
                return@map if (user != null) {
                    Result.value(realm.copyFromRealm(user))
                } else {
                    Result.none()
                }
            }

    /**
     * Deletes every User object, not only the one returned by the read methods.
     */
    fun deleteUser(): Completable =
        database.executeTransaction { realm ->
            realm.delete(User::class.java)
        }

    /**
     * With no stored User the transaction changes nothing; otherwise the first User's
     * lastOnlineLogin is set from utcMillis().
     */
    fun updateLastLoginToNow(): Completable =
        database.executeTransaction { realm ->
            realm.where<User>()
                .findFirst()?.let { user ->
                    user.lastOnlineLogin = utcMillis()
                }
        }
}
