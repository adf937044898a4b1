/*
 * Subclassing Kodein's TypeReference captures SyncService as a type token.
 */
package cz.callario.driver.ui.main.dailypickup

import com.github.salomonbrys.kodein.TypeReference
import cz.callario.driver.model.sync.SyncService

class SyncServiceReference : TypeReference<SyncService>()
