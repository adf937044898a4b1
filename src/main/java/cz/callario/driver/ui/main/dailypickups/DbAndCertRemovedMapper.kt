/*
 * Wraps the stored removal flag in an UpdateDbAndCertificateDeleted action.
 */
package cz.callario.driver.ui.main.dailypickups

import io.reactivex.functions.Function

internal object DbAndCertRemovedMapper: Function<Boolean, UpdateDbAndCertificateDeleted> {
    override fun apply(it: Boolean) = UpdateDbAndCertificateDeleted(it)
}
