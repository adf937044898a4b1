/*
 * Data-free marker action; its type alone distinguishes it from other actions.
 */
package cz.callario.driver.model.delivery.datamodel

import org.telnebex.state.model.Action

class Dispose : Action
