/*
 * Kodein type token for a PresenterFactory of any PrintPresenter subtype, keeping the generic
 * type.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import com.github.salomonbrys.kodein.TypeReference

import org.telnebex.presenter.PresenterFactory

class PresenterFactoryReference : TypeReference<PresenterFactory<out PrintPresenter>>()
