/*
 * An Action with no fields, which OpenDailyPickupToEmptyActionMapper returns for every Response.
 */
package cz.callario.driver.ui.main.dailypickup

import org.telnebex.state.model.Action

class EmptyAction : Action
