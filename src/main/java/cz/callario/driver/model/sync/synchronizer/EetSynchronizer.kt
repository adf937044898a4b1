/*
 * Declares a class named EetSynchronizer with no members.
 */
package cz.callario.driver.model.sync.synchronizer

class EetSynchronizer
