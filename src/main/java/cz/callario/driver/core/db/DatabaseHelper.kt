/*
 * Provides Realm instances opened with an encryption key from SecureEncryptionKeysStore.
 * Construction subscribes to the key LiveData and asks the store to load the key. When a non-null
 * key arrives, the observer builds the configuration, test-opens the file and sets the volatile
 * isInitialized flag. realmInstance blocks until that flag is set, and querySingleOperation runs
 * an async first-match query on such an instance. realmConfig is state written by the observer and
 * read by every method that opens Realm.
 */
package cz.callario.driver.core.db

import android.content.Context
import androidx.lifecycle.Observer
import com.github.salomonbrys.kodein.instance
import cz.callario.driver.core.security.SecureEncryptionKeysStore
import cz.callario.driver.inject.injected.Injected
import cz.callario.driver.model.data.model.SingleQueryResult
import io.realm.Realm
import io.realm.RealmConfiguration
import io.realm.RealmObject
import io.realm.RealmQuery
import io.realm.exceptions.RealmFileException
import io.realm.exceptions.RealmMigrationNeededException
import timber.log.Timber

/***
 * Helper pro zpracování operací nad Realm DB.
 * Umožňuje se připojit k Realm instanci s predefinovaným nastavením.
 */
class DatabaseHelper : Injected() {

    lateinit var context: Context

    private val SCHEMA_VERSION: Long = 1

    @Volatile
    private var isInitialized = false

    private val secureKeyStore: SecureEncryptionKeysStore by instance()

    private var realmConfig: RealmConfiguration? = null

    private val encoderObserver = Observer<ByteArray> {
        it?.let {
            val configBuilder = RealmConfiguration.Builder()
                    .encryptionKey(it)
                    .schemaVersion(SCHEMA_VERSION)
            // A schema mismatch deletes the stored data instead of requiring a migration.
            configBuilder.deleteRealmIfMigrationNeeded()

            realmConfig = configBuilder.build()

            try {
                // The file is opened and closed once only to detect an unreadable file; on
                // RealmFileException the file is deleted. isInitialized is set in both handled
                // cases.
                Realm.getInstance(realmConfig).close()
            } catch (e: RealmFileException) {
                Realm.deleteRealm(realmConfig)
            } catch (e: RealmMigrationNeededException) {
                Timber.e(e)
            }
            isInitialized = true
            Timber.v("realm initialized")
        }
    }

    init {
        initAsync()
    }

    fun <T : RealmObject> querySingleOperation(query: (Realm) -> RealmQuery<T>): SingleQueryResult<T> {
        val realmInstance = realmInstance()
        val result = query.invoke(realmInstance)
                .findFirstAsync()
        // The instance stays open and goes into the result; the object is null while it is not
        // valid.
        return SingleQueryResult(!result.isLoaded, result.takeIf { it.isValid }, realmInstance)
    }



    private fun initAsync() {
        secureKeyStore.encryptionKey.observeForever(encoderObserver)
        secureKeyStore.loadEncryptionKey()
    }

    private fun realmInstance(): Realm {
        while (!isInitialized) {

        }
        return Realm.getInstance(realmConfig)
    }

    /**
     * Uses realmConfig without waiting for isInitialized, so the key must already have arrived.
     */
    private fun realmOperation(operation: (Realm) -> Unit) {
        val realmInstance = Realm.getInstance(realmConfig)
        operation.invoke(realmInstance)
        realmInstance.close()
    }
}
