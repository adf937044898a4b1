/*
 * Discards each Response and returns a new EmptyAction, so the stream yields an Action that
 * carries no data.
 */
package cz.callario.driver.ui.main.dailypickup

import cz.callario.driver.model.generic.datamodel.Response

import io.reactivex.functions.Function

/**
 * Descendant of the [Function] interface.
 */
object OpenDailyPickupToEmptyActionMapper : Function<Response, EmptyAction> {

    override fun apply(it: Response) = EmptyAction()
}
