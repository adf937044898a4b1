/*
 * Syncs five local code lists from one flat list of server register values, split by registerId.
 * The lists are premise colors, oil kinds, competition, pickup frequencies and franchises. Each
 * list runs the same two passes. First it deletes local rows whose id matches no received value.
 * Then it creates rows for values that are not yet stored. Rows that already exist are never
 * updated, so a renamed value or a changed custom field on the server does not reach them. Writes
 * need an open Realm write transaction.
 */
package cz.callario.driver.model.sync.synchronizer.mapping

import cz.callario.driver.datamodel.persisted.remote.registers.Competition
import cz.callario.driver.datamodel.persisted.remote.registers.Franchise
import cz.callario.driver.datamodel.persisted.remote.registers.OilKind
import cz.callario.driver.datamodel.persisted.remote.registers.PickupFrequency
import cz.callario.driver.datamodel.persisted.remote.registers.PremiseColor
import cz.callario.driver.model.data.db.registers.findCompetition
import cz.callario.driver.model.data.db.registers.findFranchise
import cz.callario.driver.model.data.db.registers.findOilKind
import cz.callario.driver.model.data.db.registers.findPickupFrequency
import cz.callario.driver.model.data.db.registers.findPremiseColor
import cz.callario.driver.model.net.model.dispecer_v1.DispecerRegisterValue
import io.realm.Realm

/**
 * Register ids that tag which list a value belongs to. A value whose registerId matches none of
 * these is ignored.
 */
private const val REGISTER_PREMISE_COLOR = 2L
private const val REGISTER_CLEAN_OIL_KIND = 3L
private const val REGISTER_COMPETITION = 6L
private const val REGISTER_PICKUP_FREQUENCY = 7L
private const val REGISTER_FRANCHISES = 8L

/**
 * When no values of a register arrive, its filter yields an empty list, and the matching function
 * then deletes every stored row of that type.
 */
internal fun Realm.persistRegisterValues(values: List<DispecerRegisterValue>) {
    // premise colors
    persistPremiseColors(values.filter { it.registerId == REGISTER_PREMISE_COLOR })

    // oil kinds
    persistOilKinds(values.filter { it.registerId == REGISTER_CLEAN_OIL_KIND })

    // competition
    persistCompetition(values.filter { it.registerId == REGISTER_COMPETITION })

    // pickup frequencies
    persistPickupFrequency(values.filter { it.registerId == REGISTER_PICKUP_FREQUENCY })

    // franchises
    persistFranchises(values.filter { it.registerId == REGISTER_FRANCHISES })
}

// PREMISE COLOR

private fun Realm.persistPremiseColors(values: List<DispecerRegisterValue>) {
    // delete values that are no longer present
    this.where(PremiseColor::class.java).findAll().forEach { color ->
        if (!values.any { it.value == color.id }) {
            // A row survives only if some received value has the same id. Each check scans the
            // whole received list, so the pass costs stored rows times received values.
            color.deleteFromRealm()
        }
    }

    // add new values
    values.forEach { value ->
        // ignore existing
        if (this.findPremiseColor(value.value) != null) {
            // Existing colors keep the name and color code they were created with.
            return@forEach
        }

        // The register value's value field becomes the row's primary key.
        val newColor = this.createObject(PremiseColor::class.java, value.value)
        newColor.name = value.name
        // For this register, customField carries the color code.
        newColor.colorCode = value.customField
    }
}

// OIL KINDS

private fun Realm.persistOilKinds(values: List<DispecerRegisterValue>) {
    // delete values that are no longer present
    this.where(OilKind::class.java).findAll().forEach { color ->
        if (!values.any { it.value == color.id }) {
            // The same keep-or-delete rule as for premise colors, applied to oil kinds.
            color.deleteFromRealm()
        }
    }

    // add new values
    values.forEach { value ->
        // ignore existing
        if (this.findOilKind(value.value) != null) {
            return@forEach
        }

        // Oil kinds store only id and name; customField is not read.
        val newColor = this.createObject(OilKind::class.java, value.value)
        newColor.name = value.name
    }
}

// COMPETITION

private fun Realm.persistCompetition(values: List<DispecerRegisterValue>) {
    // delete values that are no longer present
    this.where(Competition::class.java).findAll().forEach { comp ->
        if (!values.any { it.value == comp.id }) {
            // Competition rows are removed when their id is missing from the received list.
            comp.deleteFromRealm()
        }
    }

    // add new values
    values.forEach { value ->
        // ignore existing
        if (this.findCompetition(value.value) != null) {
            return@forEach
        }

        // New competition rows get the value as id and take only the name.
        val competition = this.createObject(Competition::class.java, value.value)
        competition.name = value.name
    }
}

// PICKUP FREQUENCY

private fun Realm.persistPickupFrequency(values: List<DispecerRegisterValue>) {
    // delete values that are no longer present
    this.where(PickupFrequency::class.java).findAll().forEach { freq ->
        if (!values.any { it.value == freq.id }) {
            // Pickup frequencies with no matching received value are deleted.
            freq.deleteFromRealm()
        }
    }

    // add new values
    values.forEach { value ->
        // ignore existing
        if (this.findPickupFrequency(value.value) != null) {
            return@forEach
        }

        val frequency = this.createObject(PickupFrequency::class.java, value.value)
        frequency.name = value.name
        // customField is parsed as pickups per month. A missing field or non-numeric text leaves
        // the value null. For example, "2.5" gives 2.5 and "twice" gives null.
        frequency.timesPerMonth = value.customField?.toDoubleOrNull()
    }
}

// FRANCHISE

private fun Realm.persistFranchises(values: List<DispecerRegisterValue>) {
    // delete values that are no longer present
    this.where(Franchise::class.java).findAll().forEach { fran ->
        if (!values.any { it.value == fran.id }) {
            // Franchises follow the same rule: no received match means the row is deleted.
            fran.deleteFromRealm()
        }
    }

    // add new values
    values.forEach { value ->
        // ignore existing
        if (this.findFranchise(value.value) != null) {
            return@forEach
        }

        // New franchises store only id and name; an existing franchise is never renamed.
        val franchise = this.createObject(Franchise::class.java, value.value)
        franchise.name = value.name
    }
}
