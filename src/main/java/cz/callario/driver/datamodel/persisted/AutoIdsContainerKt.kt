/*
 * The initial value for every counter in AutoIdsContainer.
 */
package cz.callario.driver.datamodel.persisted

const val STARTING_ID_NUMBER = 1002000L
