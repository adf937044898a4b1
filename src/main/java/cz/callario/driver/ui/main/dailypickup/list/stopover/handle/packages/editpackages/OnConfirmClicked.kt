package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.packages.editpackages

import org.telnebex.view.model.UiEvent

/**
 * The actual count the driver entered.
 */
data class OnConfirmClicked(val amount: Int) : UiEvent
