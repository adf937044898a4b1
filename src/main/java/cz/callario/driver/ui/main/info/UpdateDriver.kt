/*
 * Bundles driver name, id and server address, each nullable, into one Action.
 */
package cz.callario.driver.ui.main.info

import org.telnebex.state.model.Action

data class UpdateDriver(val driverName: String?, val driverId: Int?, val driverServerAddress: String?) :
        Action
