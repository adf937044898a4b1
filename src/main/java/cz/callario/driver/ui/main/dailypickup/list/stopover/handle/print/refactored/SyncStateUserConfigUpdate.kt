/*
 * Wraps a SessionConfiguration in an UpdateSessionConfiguration action; it is the same mapping as
 * UserConfigurationToUpdate but without the log line.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import cz.callario.driver.datamodel.persisted.SessionConfiguration
import io.reactivex.functions.Function

internal object SyncStateUserConfigUpdate : Function<SessionConfiguration, UpdateSessionConfiguration> {
    override fun apply(it: SessionConfiguration): UpdateSessionConfiguration {
        return UpdateSessionConfiguration(it)
    }
}
