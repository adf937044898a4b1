/*
 * RxJava predicate that lets a Response pass only when its inProgress flag is false.
 */
package cz.callario.driver.ui.main.dailypickup

import cz.callario.driver.model.generic.datamodel.Response

import io.reactivex.functions.Predicate

/**
 * Descendant of the [Predicate] interface.
 */
object DeleteNotInProgressFilter : Predicate<Response> {

    override fun test(it: Response) = !it.inProgress
}
