/*
 * Kodein type token for SharedPreferencesManager, held in the generic superclass so erasure does
 * not drop it.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import com.github.salomonbrys.kodein.TypeReference

import cz.callario.driver.model.data.sharedpref.SharedPreferencesManager

class SharedPreferencesManagerTypeRef : TypeReference<SharedPreferencesManager>()
