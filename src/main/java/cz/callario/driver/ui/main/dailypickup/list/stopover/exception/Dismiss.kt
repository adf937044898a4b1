package cz.callario.driver.ui.main.dailypickup.list.stopover.exception

import org.telnebex.presenter.model.Action

/**
 * Category: Model action
 *
 * Hides exception dialog.
 */
class Dismiss : Action
