/*
 * Maps every Response to a new SetDeleted action and ignores the response's contents.
 */
package cz.callario.driver.ui.main.dailypickup

import cz.callario.driver.model.generic.datamodel.Response

import io.reactivex.functions.Function

/**
 * Descendant of the [Function] interface.
 */
object DeleteToSetDeletedMapper : Function<Response, SetDeleted> {

    override fun apply(it: Response) = SetDeleted()
}
