/*
 * Exercises the local database through Realm under Robolectric, on one file named test.realm at
 * schema version 12 with a random 64-byte key made fresh in setUp. Every instance is opened
 * through realm(), which records it so tearDown or closeAll can close it. createPickup builds
 * pickups with routes, premises, stopovers and deliveries inside a caller's transaction. The tests
 * check listeners, detached copies written back, reopening with the right, a wrong or no key,
 * migration from version 11, queries and rollback, asynchronous transactions, and the key store's
 * signing key per alias. Asynchronous results arrive only once idleMain drains the main looper.
 */
package cz.callario.driver.datamodel

import android.os.Looper
import android.util.Base64
import cz.callario.driver.datamodel.persisted.SessionConfiguration
import cz.callario.driver.datamodel.persisted.remote.DailyPickup
import cz.callario.driver.datamodel.persisted.remote.Premise
import cz.callario.driver.datamodel.persisted.remote.dailypickup.DailyPickupRoute
import cz.callario.driver.datamodel.persisted.remote.dailypickup.Delivery
import cz.callario.driver.datamodel.persisted.remote.dailypickup.Stopover
import cz.callario.driver.datamodel.persisted.remote.premise.PremiseContactPerson
import cz.callario.driver.datamodel.persisted.remote.registers.PremiseColor
import cz.callario.driver.util.KeyStoreHelper
import cz.callario.driver.util.RandomKey
import io.realm.Case
import io.realm.FieldAttribute
import io.realm.Realm
import io.realm.RealmChangeListener
import io.realm.RealmConfiguration
import io.realm.RealmMigration
import io.realm.RealmResults
import io.realm.Sort
import io.realm.exceptions.RealmFileException
import io.realm.exceptions.RealmMigrationNeededException
import io.realm.exceptions.RealmPrimaryKeyConstraintException
import io.realm.kotlin.where
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.keystore.AndroidKeyStoreProvider
import java.security.KeyStore
import java.security.SecureRandom

/**
 * The local database as the data layer uses it: the app's models stored through the Realm stand-in
 * in an encrypted file whose key comes from the key-store stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class LocalDatabaseTest {

    /**
     * Every instance opened through realm(). Realm counts each getInstance on a thread, so each
     * one needs its own close before the file is released.
     */
    private val open = mutableListOf<Realm>()
    /**
     * Kept apart from config so that a later test can reopen the file with a copy of the same
     * bytes.
     */
    private lateinit var key: ByteArray
    private lateinit var config: RealmConfiguration

    @Before
    fun setUp() {
        // Realm needs a context before any configuration is built, so this comes first.
        Realm.init(RuntimeEnvironment.getApplication())
        // 64 random bytes, the key length Realm's encryption takes.
        key = ByteArray(64).also { SecureRandom().nextBytes(it) }
        config = configuration(key)
    }

    @After
    fun tearDown() {
        // Closes whatever each test left open, including instances that failed assertions skipped.
        open.forEach { it.close() }
    }

    /**
     * Keeps the file name fixed, so the same file can be reopened with another key, version or
     * migration. A null key gives an unencrypted configuration and a null migration leaves Realm's
     * default.
     */
    private fun configuration(key: ByteArray?, version: Long = 12, migration: RealmMigration? = null) =
        RealmConfiguration.Builder().name("test.realm").schemaVersion(version)
            .apply { if (key != null) encryptionKey(key) }
            .apply { if (migration != null) migration(migration) }
            .build()

    /**
     * Records the instance, so both tearDown and closeAll can close it.
     */
    private fun realm(configuration: RealmConfiguration = config): Realm =
        Realm.getInstance(configuration).also { open.add(it) }

    /**
     * Closes and forgets every instance, so the file is fully closed before it is read raw or
     * reopened the way a new start of the app would.
     */
    private fun closeAll() {
        open.forEach { it.close() }
        open.clear()
    }

    /**
     * Async query results, change listeners and async transaction callbacks are posted to the main
     * looper, so nothing is delivered until it runs.
     */
    private fun idleMain() = shadowOf(Looper.getMainLooper()).idle()

    /** A pickup with stopovers at premises, made as DailyPickups.createDailyPickup/addPremiseAsStopover do. */
    private fun Realm.createPickup(key: Long, premiseNames: List<String>): DailyPickup {
        // The timestamp is 1000 × key, so a larger key is newer: pickup 2 (2000) sorts before
        // pickup 1 (1000) in descending timestamp order.
        val pickup = createObject(DailyPickup::class.java, key).apply {
            createdInApp = true
            timestamp = 1_000L * key
            state = DailyPickup.STATE_NEW
            route = createObject(DailyPickupRoute::class.java, RandomKey.next()).apply { name = "Route $key" }
        }
        // Premise and stopover share the key key × 100 + i, for example 100, 101 and 102 for the
        // three premises of pickup 1.
        premiseNames.forEachIndexed { i, name ->
            val premise = copyToRealmOrUpdate(Premise().apply { this.key = key * 100 + i; this.name = name })
            // The highest order so far plus one. An empty list starts from 0 and gives 1, then 2
            // and 3.
            val currentStops = pickup.stopovers.sort(Stopover.FIELD_ORDER, Sort.DESCENDING)
            var order = currentStops.firstOrNull()?.order ?: 0
            val stopover = createObject(Stopover::class.java, key * 100 + i).apply {
                this.order = ++order
                this.premise = premise
                this.delivery = createObject(Delivery::class.java, RandomKey.next())
            }
            // Only this list links pickup and stopover. The inverse links the tests read
            // (dailyPickups, Premise.stopovers) follow from it and from Stopover.premise.
            pickup.stopovers.add(stopover)
        }
        return pickup
    }

    @Test
    fun aCreatedPickupReachesAResultsListenerAndItsStopoversComeInOrder() {
        val realm = realm()
        // Sorted newest first and empty until the looper delivers the first result.
        val all = realm.where(DailyPickup::class.java).findAllSortedAsync(arrayOf(DailyPickup.FIELD_TIMESTAMP), arrayOf(Sort.DESCENDING))
        val seen = mutableListOf<List<Long>>()
        // Records the keys of each delivery, so the last entry shows the order after both
        // transactions.
        all.addChangeListener(RealmChangeListener<RealmResults<DailyPickup>> { results -> seen.add(results.map { it.key }) })
        assertTrue(all.isEmpty())

        // one counted instance per thread and file, as Realm's: a second getInstance needs its own close
        val again = Realm.getInstance(config)
        assertSame(realm, again)
        again.close()
        // Closing the second reference only lowered the count.
        assertFalse(realm.isClosed)

        realm.executeTransaction { it.createPickup(1, listOf("U Lipy", "Na Rohu", "Pod Mostem")) }
        realm.executeTransaction { it.createPickup(2, listOf("Kotva")) }
        // Both transactions are committed, but the listener fires only when the main looper is
        // idled.
        idleMain()

        // Descending timestamps: pickup 2 (2000) before pickup 1 (1000).
        assertEquals(listOf(2L, 1L), seen.last())
        // The last entry of the descending list is the oldest, pickup 1.
        val pickup = all.last()
        assertTrue(pickup.isManaged && pickup.isValid)
        assertEquals("Route 1", pickup.route?.name)

        // Stopovers.observeAllOfDailyPickup: through the @LinkingObjects path "dailyPickups.key"
        val stops = realm.where(Stopover::class.java).equalTo(Stopover.FIELD_DAILY_PICKUP_KEY, 1L)
            .sort(Stopover.FIELD_ORDER, Sort.ASCENDING).findAll()
        assertEquals(listOf("U Lipy", "Na Rohu", "Pod Mostem"), stops.map { it.premise?.name })
        assertEquals(listOf(1, 2, 3), stops.map { it.order })
        assertEquals(1L, stops.first().dailyPickups!!.first().key)
        // Premise.stopovers is the inverse of Stopover.premise
        assertEquals(listOf(100L), stops.first().premise!!.stopovers!!.map { it.key })

        // deleting a stopover takes it out of the pickup's list
        realm.executeTransaction { stops.first().deleteFromRealm() }
        // The deleted stopover leaves the pickup's live list. The others keep their orders 2 and 3
        // and are not renumbered.
        assertEquals(listOf(2, 3), pickup.stopovers.map { it.order })
        // The query results are live as well and shrink with the deletion.
        assertEquals(2, stops.size)
    }

    @Test
    fun aDetachedPremiseSnapshotIsEditedAndSavedBack() {
        val realm = realm()
        realm.executeTransaction {
            // The color is stored first, so the premise copied after it refers to the managed
            // color.
            val color = it.createObject(PremiseColor::class.java, 5L).apply { name = "Red"; colorCode = "#FF0000" }
            it.copyToRealm(Premise().apply {
                key = 7
                name = "U Lipy"
                this.color = color
                salesPerson = PremiseContactPerson.create().apply { name = "Eva" }
            })
        }
        val stored = realm.where<Premise>().equalTo(Premise.FIELD_KEY, 7L).findFirst()!!

        // Premises.createSingleSnapshot + PremiseEditSession.applyEdit
        val snapshot = realm.copyFromRealm(stored)
        assertFalse(snapshot.isManaged)
        snapshot.name = "U Lípy"
        snapshot.salesPerson!!.phone = "777 000 111"
        // The managed object keeps its name until the detached copy is written back.
        assertEquals("U Lipy", stored.name)

        // Premises.savePremise
        realm.executeTransaction { it.copyToRealmOrUpdate(snapshot) }
        // The copy matched the stored key 7 and updated that row, including the nested contact
        // person, while the color link stays.
        assertEquals("U Lípy", stored.name)
        assertEquals("777 000 111", stored.salesPerson?.phone)
        assertEquals("#FF0000", stored.color?.colorCode)
        // Updating neither duplicated the premise nor copied its color again.
        assertEquals(1L, realm.where<Premise>().count())
        assertEquals(1L, realm.where<PremiseColor>().count())

        // Unlike copyToRealmOrUpdate, copyToRealm throws on a key that is already stored.
        try {
            realm.executeTransaction { it.copyToRealm(Premise().apply { key = 7 }) }
            fail("a stored primary key must be refused by copyToRealm")
        } catch (expected: RealmPrimaryKeyConstraintException) {
        }
        try {
            // Deleting outside executeTransaction throws IllegalStateException.
            stored.deleteFromRealm()
            fail("writes outside a transaction must be refused")
        } catch (expected: IllegalStateException) {
        }
    }

    @Test
    fun theDataSurvivesARestartOnlyWithTheRightKey() {
        realm().executeTransaction { it.createPickup(3, listOf("Kotva", "Mlýn")) }
        // The file has to be released before its raw bytes are read and before it is reopened.
        closeAll()
        val file = java.io.File(config.path)
        assertTrue(file.exists())
        // ISO-8859-1 maps each byte to one char, so a name stored as plain text would show up in
        // this string.
        assertFalse("the file is encrypted", String(file.readBytes(), Charsets.ISO_8859_1).contains("Kotva"))

        // the app created again on the same file
        val again = realm(configuration(key.copyOf()))
        val pickup = again.where<DailyPickup>().equalTo(DailyPickup.FIELD_KEY, 3L).findFirst()!!
        assertEquals(listOf("Kotva", "Mlýn"), pickup.stopovers.map { it.premise?.name })
        assertEquals("Route 3", pickup.route?.name)
        assertNotNull(pickup.stopovers.first().delivery)
        closeAll()

        // A fresh random key and no key at all both fail with RealmFileException.
        val wrongKey = ByteArray(64).also { SecureRandom().nextBytes(it) }
        try {
            realm(configuration(wrongKey))
            fail("a wrong key must be refused")
        } catch (expected: RealmFileException) {
        }
        try {
            realm(configuration(null))
            fail("an encrypted file needs its key")
        } catch (expected: RealmFileException) {
        }

        // DatabaseManager's answer to RealmFileException: delete the file and start empty
        assertTrue(Realm.deleteRealm(configuration(wrongKey)))
        // Once the file is deleted, the wrong key just opens a new empty file.
        assertTrue(realm(configuration(wrongKey)).isEmpty)
    }

    @Test
    fun anOlderFileIsMigratedOrRefused() {
        // Writes a version 11 file, which the next open at version 12 has to migrate.
        realm(configuration(key, version = 11)).executeTransaction {
            it.createObject(SessionConfiguration::class.java, 1L).apply { username = "novak" }
        }
        closeAll()

        try {
            // Opening at a higher version with no migration fails.
            realm(configuration(key, version = 12))
            fail("a file of an older version needs a migration")
        } catch (expected: RealmMigrationNeededException) {
        }

        // The migration receives the old version, 11. It drops usernameShortcut and renames
        // username to it, so the old value moves across, and it adds an AgreedDeal class with a
        // string primary key.
        val migration = RealmMigration { dynamic, oldVersion, _ ->
            assertEquals(11L, oldVersion)
            dynamic.schema.get("SessionConfiguration")!!.apply {
                removeField("usernameShortcut")
                renameField("username", "usernameShortcut")
                // courierSpz already exists in the version 11 schema, so adding it again throws.
                try {
                    addField("courierSpz", String::class.java)
                    fail("an existing field cannot be added again")
                } catch (expected: IllegalArgumentException) {
                }
            }
            dynamic.schema.create("AgreedDeal").addField("key", String::class.java, FieldAttribute.PRIMARY_KEY)
        }
        val migrated = realm(configuration(key, version = 12, migration = migration))
        val configuration = migrated.where<SessionConfiguration>().findFirst()!!
        // The renamed column holds the old value, and username no longer does.
        assertEquals("novak", configuration.usernameShortcut)
        assertNull(configuration.username)
    }

    @Test
    fun queriesFollowRealmsRules() {
        val realm = realm()
        realm.executeTransaction {
            // Pickup 1 adds premises 100 and 101, pickup 2 adds 200, and premise 900 is linked to
            // no stopover.
            it.createPickup(1, listOf("Alpha", "Beta"))
            it.createPickup(2, listOf("Gamma"))
            it.copyToRealm(Premise().apply { key = 900; name = "ALPHINE" })
        }
        // Sorts the names with String order, where uppercase comes first, so "ALPHINE" sorts
        // before "Alpha" whatever order the query returns.
        val premises = { q: io.realm.RealmQuery<Premise> -> q.findAll().map { it.name }.sortedBy { it } }

        // Premises.observeAll: name filter ignoring case, premises not yet on pickup 1
        assertEquals(listOf("ALPHINE", "Alpha"), premises(realm.where<Premise>().contains(Premise.FIELD_NAME, "alph", Case.INSENSITIVE)))
        // Premises not linked through their stopovers to pickup 1: 900 and 200.
        assertEquals(listOf("ALPHINE", "Gamma"), premises(realm.where<Premise>().not()
            .equalTo(Premise.FIELD_STOPOVERS + "." + Stopover.FIELD_DAILY_PICKUP_KEY, 1L)))
        // Only 900 has neither a server id nor a stopover.
        assertEquals(listOf("ALPHINE"), premises(realm.where<Premise>().isNull(Premise.FIELD_SERVER_ID).isEmpty("stopovers")))
        assertEquals(listOf("Beta", "Gamma"), premises(realm.where<Premise>().`in`(Premise.FIELD_NAME, arrayOf<Any>("Beta", "Gamma"))))
        // Keys up to 101, that is 100 and 101.
        assertEquals(listOf("Alpha", "Beta"), premises(realm.where<Premise>().lessThanOrEqualTo(Premise.FIELD_KEY, 101)))
        // max returns a Number, here the key 900.
        assertEquals(900L, realm.where<Premise>().max(Premise.FIELD_KEY)!!.toLong())
        // Both pickups pass, as neither has id 99.
        assertEquals(2L, realm.where<DailyPickup>().notEqualTo(DailyPickup.FIELD_ID, 99L).count())

        // findFirstAsync of nothing: a managed object that is never valid (DatabaseManager passes null on)
        val missing = realm.where<DailyPickup>().equalTo(DailyPickup.FIELD_KEY, 42L).findFirstAsync()
        assertTrue(missing.isLoaded && missing.isManaged)
        assertFalse(missing.isValid)

        // a failing transaction is rolled back
        try {
            // Realm cancels the transaction when the block throws and rethrows the exception, so
            // all four premises remain.
            realm.executeTransaction {
                it.where<Premise>().findAll().deleteAllFromRealm()
                throw IllegalStateException("boom")
            }
        } catch (expected: IllegalStateException) {
        }
        assertEquals(4L, realm.where<Premise>().count())

        // deleting the pickups' lists through RealmList.deleteAllFromRealm, as the sync mapping does
        realm.executeTransaction { r -> r.where<DailyPickup>().findAll().forEach { it.stopovers.deleteAllFromRealm() } }
        assertEquals(0L, realm.where<Stopover>().count())
        // With the stopovers gone, each premise's inverse list is empty.
        assertTrue(realm.where<Premise>().findAll().all { it.stopovers!!.isEmpty() })
    }

    @Test
    fun anAsyncTransactionReportsOnTheCallersLooper() {
        val realm = realm()
        var done = false
        // The write runs on a background thread. The success callback is posted to this thread's
        // looper, and the error callback rethrows.
        realm.executeTransactionAsync({ it.createPickup(5, listOf("Kotva")) }, { done = true }, { throw it })
        // Polls for up to five seconds, draining the main looper each time so the success callback
        // can run.
        val deadline = System.currentTimeMillis() + 5000
        while (!done && System.currentTimeMillis() < deadline) {
            idleMain()
            Thread.sleep(10)
        }
        assertTrue(done)
        // This thread's instance sees the write once the looper has run.
        assertEquals(1L, realm.where<DailyPickup>().count())
    }

    @Test
    fun theKeyStoreKeepsOneSigningKeyPerAlias() {
        // Installs the AndroidKeyStore provider that KeyStoreHelper looks up by name.
        AndroidKeyStoreProvider.install()
        val context = RuntimeEnvironment.getApplication()
        // No entry exists for this alias, so there is no signature.
        assertNull(KeyStoreHelper.getSigningKey("unknown-alias"))

        // The second createKeys finds the entry and returns. The PKCS#1 signature of the same
        // alias is the same string again.
        KeyStoreHelper.createKeys(context, "SecureEncryptionKeysStore")
        val first = KeyStoreHelper.getSigningKey("SecureEncryptionKeysStore")
        KeyStoreHelper.createKeys(context, "SecureEncryptionKeysStore")
        assertNotNull(first)
        assertEquals(first, KeyStoreHelper.getSigningKey("SecureEncryptionKeysStore"))
        // the password is not the key store's public certificate
        val certificate = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }.getCertificate("SecureEncryptionKeysStore")
        assertNotEquals(Base64.encodeToString(certificate.encoded, Base64.NO_WRAP), first)

        KeyStoreHelper.createKeys(context, "other")
        // Another alias has its own key pair and signs other bytes, so its value differs.
        assertNotEquals(first, KeyStoreHelper.getSigningKey("other"))
        // The key store work left the Realm configuration's key as setUp made it.
        assertArrayEquals(key, config.encryptionKey)
    }
}
