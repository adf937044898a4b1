/*
 * Subclassing Kodein's TypeReference captures DailyPickups as a type token.
 */
package cz.callario.driver.ui.main.dailypickup

import com.github.salomonbrys.kodein.TypeReference
import cz.callario.driver.model.data.db.DailyPickups

class DailyPickupsReference : TypeReference<DailyPickups>()
