/*
 * Adds a Realm extension that returns the PremiseColor with a given id, or null if none matches.
 */
@file:JvmName("PremiseColorsKt")

package cz.callario.driver.model.data.db.registers

import cz.callario.driver.datamodel.persisted.remote.registers.PremiseColor
import io.realm.Realm

fun Realm.findPremiseColor(id: Long?): PremiseColor? =
        where(PremiseColor::class.java).equalTo(PremiseColor.FIELD_ID, id).findFirst()
