/*
 * Wraps each SessionConfiguration, unchanged, in an UpdateSessionConfiguration action, which the
 * reducer stores as sessionConf.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.buyout

import cz.callario.driver.datamodel.persisted.SessionConfiguration
import io.reactivex.functions.Function

internal object BuyoutSessionConfigMapper : Function<SessionConfiguration, UpdateSessionConfiguration> {
    override fun apply(it: SessionConfiguration): UpdateSessionConfiguration {
        return UpdateSessionConfiguration(it)
    }
}
