/*
 * Session presenter base holding the daily pickup key that the child fragment assigns in onCreate.
 */
package cz.callario.driver.ui.main.dailypickup.child

import cz.callario.driver.ui.base.telnebex.presenter.BaseSessionPresenter

/**
 * Base presenter for [DailyPickupChildFragment]
 */
abstract class DailyPickupChildPresenter<M> : BaseSessionPresenter<M>() {

    var dailyPickupKey: Long = -1
}
