/*
 * Maps each SessionConfiguration, passed on unchanged, to an UpdateSessionConfiguration action and
 * logs one info line per emitted configuration.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import cz.callario.driver.datamodel.persisted.SessionConfiguration
import io.reactivex.functions.Function
import timber.log.Timber

internal object UserConfigurationToUpdate : Function<SessionConfiguration, UpdateSessionConfiguration> {
    override fun apply(it: SessionConfiguration): UpdateSessionConfiguration {
        Timber.i("observeUserConfig")
        return UpdateSessionConfiguration(it)
    }
}
