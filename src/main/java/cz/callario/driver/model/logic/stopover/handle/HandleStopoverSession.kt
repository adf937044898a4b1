/*
 * Declares the class HandleStopoverSession, which holds no state and defines no members.
 */
package cz.callario.driver.model.logic.stopover.handle

class HandleStopoverSession
